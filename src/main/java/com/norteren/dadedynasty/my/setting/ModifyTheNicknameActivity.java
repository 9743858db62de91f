/*
 * Edits the user's nickname. The field starts with the nickname held in MainApplication. A clear
 * icon empties the field, and the top-bar save button submits the trimmed name. A non-empty name
 * and an available network are required before a POST goes on this activity's own queue, which
 * onDestroy stops. On status "0" the listener stores the name in MainApplication and finishes. Any
 * other reply shows the server message, and a failed request shows a fixed retry toast.
 */
package com.norteren.dadedynasty.my.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.utils.PhoneNumberVerify;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.TopActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 修改角色昵称
 */
public class ModifyTheNicknameActivity extends TopActivity implements View.OnClickListener {

    public static final int SUBMIT_NICKNAME = 5;
    private EditText mEditText;
    private RequestQueue mRequestQueue;//请求队列
    /**
     * Holds the submitted name until the response arrives, so onSucceed saves the value that was
     * sent, not what the field holds now.
     */
    private String nickName;
    private CustomDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_the_nickname);
        initTopbar("昵称修改", "保存", this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.stop();
    }

    private void initView() {
        mRequestQueue = NoHttp.newRequestQueue();
        findViewById(R.id.iv_nickname_clear_text).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.et_nickname_change);
        mEditText.setText(MainApplication.getInstance().getNickName());
        // Puts the cursor after the prefilled name so typing appends to it.
        mEditText.setSelection(mEditText.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nickname_clear_text:
                mEditText.setText("");
                break;
            case R.id.top_right_text:
                submitNickname();//提交
                break;
        }
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            // mDialog is assigned in submitNickname just after the request is queued. Showing it
            // here relies on that assignment happening before the queue calls onStart.
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            mDialog.dismiss();
            String data = response.get();
            JSONObject jsonObject = JSON.parseObject(data);
            String status = jsonObject.getString("status");
            String msg = jsonObject.getJSONObject("info").getString("msg");
            showToast(msg);
            // The message is toasted for any status. Only "0" saves the name and closes the screen.
            if ("0".equals(status)) {
                MainApplication.getInstance().setNickName(nickName);
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Network or HTTP failures show a fixed message and keep the screen open with the
            // typed name.
            mDialog.dismiss();
            showToast("修改失败，请稍后重试");
        }

        @Override
        public void onFinish(int what) {

        }
    };

    /**
     * 提交昵称
     */
    private void submitNickname() {
        nickName = mEditText.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty and is not sent.
        if (TextUtils.isEmpty(nickName)) {
            showToast("请填写用户昵称");
        } else if (!PhoneNumberVerify.isNetworkAvailable(this)) {
            showToast("请检查网络是否可用");
        } else {
            Request<String> nickNameRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Member/setNickName", RequestMethod.POST);
            nickNameRequest.add("user_token", MainApplication.getInstance().getUserToken());
            nickNameRequest.add("nick_name", nickName);
            mRequestQueue.add(SUBMIT_NICKNAME, nickNameRequest, onResponseListener);
            mDialog = new CustomDialog(this, R.style.WaitDialog, R.layout.tip_wait_dialog);
            mDialog.setText("修改中...");
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
