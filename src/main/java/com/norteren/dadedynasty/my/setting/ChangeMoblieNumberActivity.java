/*
 * Lets the user bind a phone number, or change the bound one, by asking the server for an SMS code
 * and then posting the new number with that code. onCreate picks bind or change mode from the
 * phone held in MainApplication; in change mode it shows the old number masked. The two buttons
 * run separate validation chains, and each chain ends by queuing a request on this activity's own
 * queue. One listener handles both responses, told apart by the what code. The send response
 * drives the send button's state, and a successful commit saves the phone in MainApplication and
 * closes the screen.
 */
package com.norteren.dadedynasty.my.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.utils.PhoneNumberVerify;
import com.norteren.dadedynasty.utils.TimeCountUtil;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.TopActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 修改手机号码
 **/
public class ChangeMoblieNumberActivity extends TopActivity {

    /**
     * What codes passed with each queued request, so the shared listener's switches can tell a
     * send-code response from a commit response.
     */
    private static final int CHANGE_PHONE_SEND_CODE = 24;
    private static final int COMMIT_CHANGE_PHONE_NEW_PHONE = 25;//提交
    private String phone;
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private Button mSendCodeBtn;
    private RequestQueue mRequestQueue;
    private LinearLayout mOldLayoutLl;
    private CustomDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_moblie_number);
        mOldLayoutLl = (LinearLayout) findViewById(R.id.ll_change_oldphone);
        // An empty stored phone means no number is bound yet: the old-number row is hidden and the
        // screen acts as "bind" rather than "change".
        if (TextUtils.isEmpty(MainApplication.getInstance().getPhone())) {//检查用户是否已经绑定了手机号
            mOldLayoutLl.setVisibility(View.GONE);
            initTopbar("绑定手机号");
        } else {
            mOldLayoutLl.setVisibility(View.VISIBLE);
            initTopbar("修改手机号");
            StringBuffer stringBuffer = new StringBuffer(MainApplication.getInstance().getPhone());
            // Keeps the first 3 and last 4 characters and puts "****" in between, so "13812345678"
            // shows as "138****5678". This relies on the stored number having at least seven
            // characters, so that the end index stays at or above the start index of 3.
            stringBuffer.replace(3, stringBuffer.length() - 4, "****");
            ((TextView) findViewById(R.id.tv_change_old_phone)).setText(stringBuffer);
        }
        initView();
    }

    private void initView() {
        // The queue belongs to this activity and is stopped in onDestroy. onCreate always runs
        // initView, so the queue exists by then.
        mRequestQueue = NoHttp.newRequestQueue();
        mPhoneEt = (EditText) findViewById(R.id.et_change_mobile_number_newphone);
        mCodeEt = (EditText) findViewById(R.id.et_change_mobile_phone_number_code);
        mSendCodeBtn = (Button) findViewById(R.id.btn_change_mobile_phone_number_sendcode);

        // Caps the new phone field at 11 characters and the code field at 4. Longer input is cut
        // off while typing.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.stop();
    }

    /**
     * Routes clicks by view id. Sending a code checks only the phone, while committing checks the
     * phone and the code.
     */
    public void changeNumberClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_mobile_phone_number_sendcode:
                phoneNumberVerify();//验证手机号码的合法性
                break;
            case R.id.btn_change_mobile_phone_number_comit:
                submitVerify(); //验证手机号
                break;
        }
    }

    private void submit(String phone, String code) {
        // The dialog is built before the request is queued, because the listener's onStart shows
        // it for the commit code.
        mDialog = new CustomDialog(this, R.style.WaitDialog, R.layout.tip_wait_dialog);
        mDialog.setText("正在提交，请耐心等待...");
        // Posts the user token, new phone and code. The reply is handled under
        // COMMIT_CHANGE_PHONE_NEW_PHONE.
        Request<String> submitRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Member/bindPhone", RequestMethod.POST);
        submitRequest.add("user_token", MainApplication.getInstance().getUserToken());
        submitRequest.add("phone", phone);
        submitRequest.add("code", code);
        mRequestQueue.add(COMMIT_CHANGE_PHONE_NEW_PHONE, submitRequest, onResponseListener);
    }

    /**
     * 验证修改手机号
     */
    private void submitVerify() {
        // Kept in a field, not a local, because a successful bind later saves this value to
        // MainApplication.
        phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        // Checks run in order and stop at the first one that fails, with one toast each. The
        // network is checked last, so problems with the typed input are reported before a missing
        // connection.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
        } else if (!PhoneNumberVerify.numberCount(phone)) {
            showToast("请输入11位手机号码");
        } else if (!PhoneNumberVerify.isMoblieValid(phone)) {
            showToast("输入的手机号码格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (!PhoneNumberVerify.isNetworkAvailable(this)) {
            showToast("请检查网络是否可用");
        } else {
            submit(phone, code);
        }
    }

    /**
     * 验证手机号码
     */
    private void phoneNumberVerify() {
        // This also overwrites the phone field. submitVerify reads the field again before
        // committing, so the value saved after a successful bind is always the number that was
        // committed.
        phone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
        } else if (!PhoneNumberVerify.numberCount(phone)) {
            showToast("请输入11位手机号码");
        } else if (!PhoneNumberVerify.isMoblieValid(phone)) {
            showToast("输入的手机号码格式不正确");
        } else if (!PhoneNumberVerify.isNetworkAvailable(this)) {
            showToast("请检查网络是否可用");
        } else {
            sendCode(phone);
        }
    }

    private void sendCode(String phone) {
        // Changes the label and disables the button. The failure path and status "1" reset the
        // label and re-enable the button.
        mSendCodeBtn.setText("发送中...");
        mSendCodeBtn.setEnabled(false);
        Request<String> sendCodeRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Member/sendBindPhoneSms", RequestMethod.POST);
        sendCodeRequest.add("phone", phone);
        mRequestQueue.add(CHANGE_PHONE_SEND_CODE, sendCodeRequest, onResponseListener);
    }


    /**
     * Both requests share this listener. Each callback switches on the what code, and any other
     * code does nothing.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            switch (what) {
                case CHANGE_PHONE_SEND_CODE:
                    break;
                case COMMIT_CHANGE_PHONE_NEW_PHONE:
                    // mDialog is not null here, because submit assigns it before queuing the
                    // commit request.
                    mDialog.show();
                    break;
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data;
            JSONObject jsonObject;
            switch (what) {
                case CHANGE_PHONE_SEND_CODE:
                    data = response.get();
                    jsonObject = JSON.parseObject(data);
                    String status = jsonObject.getString("status");
                    // Status "0" starts a countdown on the button with 60000 ms total and a 1000
                    // ms step. Status "1" shows the server message and restores the button. Any
                    // other status re-enables the button and leaves the label as sendCode set it.
                    if ("0".equals(status)) {
                        mSendCodeBtn.setEnabled(true);
                        TimeCountUtil timeCountUtil = new TimeCountUtil(ChangeMoblieNumberActivity.this, 60000L, 1000L, mSendCodeBtn);
                        timeCountUtil.start();
                    } else if ("1".equals(status)) {
                        String msg = jsonObject.getJSONObject("info").getString("msg");
                        showToast(msg);
                        mSendCodeBtn.setText("重新获取验证码");
                        mSendCodeBtn.setEnabled(true);
                    } else {
                        mSendCodeBtn.setEnabled(true);
                    }
                    break;
                case COMMIT_CHANGE_PHONE_NEW_PHONE:
                    // The dialog is dismissed here and again in onFinish, which runs for the
                    // commit whether it succeeds or fails.
                    mDialog.dismiss();
                    JSONObject jsonObj = JSON.parseObject(response.get());
                    String status1 = jsonObj.getString("status");
                    // The commit reply is expected to carry info.msg whatever the status, and that
                    // message is toasted in every case.
                    String msg = jsonObj.getJSONObject("info").getString("msg");
                    showToast(msg);
                    if ("0".equals(status1)) {
                        // Storing the new number means the screen opens in change mode next time,
                        // showing this number masked.
                        MainApplication.getInstance().setPhone(phone);
                        finish();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            switch (what) {
                case CHANGE_PHONE_SEND_CODE:
                    // A send-code failure restores the button the same way as status "1", so the
                    // user can request the code again.
                    mSendCodeBtn.setText("重新获取验证码");
                    mSendCodeBtn.setEnabled(true);
                    break;
                case COMMIT_CHANGE_PHONE_NEW_PHONE:
                    mDialog.dismiss();
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                case CHANGE_PHONE_SEND_CODE:
                    break;
                case COMMIT_CHANGE_PHONE_NEW_PHONE:
                    mDialog.dismiss();
                    break;
            }
        }
    };

    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
