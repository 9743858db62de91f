/*
 * Collects feedback text of up to 140 characters and a contact phone, and submits them to the
 * server. A live counter shows the text length. The top-bar button sends clicks to onClick, which
 * validates the input and queues a POST on the application-wide request queue. The listener shows
 * a wait dialog when the request starts, toasts the server message, and closes the screen when the
 * status is "0".
 */
package com.norteren.dadedynasty.my.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 意见反馈
 */
public class FeedbackActivity extends TopActivity implements View.OnClickListener {
    private EditText textEt;
    private EditText phoneEt;
    /**
     * This one limit sets both the input filter and the divisor in the counter text, so changing
     * it updates both.
     */
    private int maxNum = 140;
    /**
     * What code for the feedback request. The listener only acts on this code.
     */
    private static final int SUBMIT_FEEDBACK_MY = 35;
    private CustomDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTopbar("意见反馈", "提交", this);
        initView();
    }

    private void initView() {
        textEt = (EditText) findViewById(R.id.et_feedback_text);
        phoneEt = (EditText) findViewById(R.id.et_feedback_phone);
        final TextView textNumTv = (TextView) findViewById(R.id.tv_feedback_text_number);
        textEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});//输入文本框的最大长度
        phoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//手机号的最大长度
        textEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter reads, for example, "37/140". The toast appears whenever a change
                // leaves the text at 140 characters, which the filter makes the most it can hold.
                textNumTv.setText(textEt.length() + "/" + maxNum);
                if (textEt.length() >= maxNum) {
                    Toast.makeText(FeedbackActivity.this, "输入已达到最大限制", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Handles every click given to this listener without checking the view id. The only
     * registration here is the top-bar call in onCreate.
     */
    @Override
    public void onClick(View v) {
        String phone = phoneEt.getText().toString().trim();
        // The content is trimmed before the empty check, so text made only of whitespace is
        // rejected. The trimmed text is also what gets sent.
        if (TextUtils.isEmpty(textEt.getText().toString().trim())) {
            showToast("请输入你要反馈的内容！");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号!");
        } else if (!PhoneNumberVerify.numberCount(phone)) {
            showToast("请输入11位手机号码");
        } else if (!PhoneNumberVerify.isMoblieValid(phone)) {
            showToast("输入的手机号码格式不正确");
        } else if (!PhoneNumberVerify.isNetworkAvailable(this)) {
            showToast("请检查网络是否连接！");
        } else {
            // Uses the queue held by MainApplication, so this activity creates and stops no queue
            // of its own.
            Request<String> feedBackRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Feedback/submit", RequestMethod.POST);
            feedBackRequest.add("user_token", MainApplication.getInstance().getUserToken());
            feedBackRequest.add("content", textEt.getText().toString().trim());
            feedBackRequest.add("contact_way", phone);
            // The dialog is assigned before the request is queued, because onStart shows it.
            mDialog = new CustomDialog(this, R.style.WaitDialog, R.layout.tip_wait_dialog);
            mDialog.setText("正在提交，请稍等...");
            MainApplication.getInstance().getRequestQueue().add(SUBMIT_FEEDBACK_MY, feedBackRequest, onResponseListener);
        }
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            switch (what) {
                case SUBMIT_FEEDBACK_MY:
                    mDialog.show();
                    break;
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case SUBMIT_FEEDBACK_MY:
                    mDialog.dismiss();
                    String data = response.get();
                    JSONObject jsonObject = JSON.parseObject(data);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getJSONObject("info").getString("msg");
                    showToast(msg);
                    // The server message is toasted for any status. Only "0" closes the screen, so
                    // the user can fix the input and submit again.
                    if ("0".equals(status)) {
                        finish();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            switch (what) {
                case SUBMIT_FEEDBACK_MY:
                    mDialog.dismiss();
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            switch (what) {
                case SUBMIT_FEEDBACK_MY:
                    // onFinish dismisses the dialog after both success and failure, as well as the
                    // dismiss calls in those callbacks.
                    mDialog.dismiss();
                    break;
            }
        }
    };

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
