/*
 * Runs a sign-up screen with two routes: a phone number plus SMS code, or a WeChat profile fetched
 * through the Umeng SDK and then sent to the server. Clicks reach registerClick, which runs the
 * checks and then builds POST requests in sendCode, registerResult or wechatLogin. All three
 * requests go through the one NoHttp queue made in initView. Their replies come back to the one
 * onResponseListener, which picks a branch by the request's what code. The queue is created in
 * onCreate and cancelled and stopped in onDestroy, so onCreate must have run before the screen is
 * destroyed.
 */
package com.norteren.dadedynasty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.WechatUserInfo;
import com.norteren.dadedynasty.utils.PhoneNumberVerify;
import com.norteren.dadedynasty.utils.TimeCountUtil;
import com.norteren.dadedynasty.view.CustomDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Map;

public class RegisterActivity extends Activity {
    /**
     * What codes for the three request kinds; the shared listener tells replies apart only by
     * these, so each value must differ from the others.
     */
    private static final int SEND_CODE = 1;
    private static final int REGISTER_TODB = 2;
    private static final int REGISTER_WECHAT_LOGIN = 21;
    /**
     * Carries every request this screen sends; onDestroy cancels what is still pending and then
     * stops it.
     */
    private RequestQueue mRequestQueue;
    private EditText mPhoneEt;
    private EditText mEditText;
    private Button sendCodeBtn;
    /**
     * Wait dialog for the registration submit; registerResult makes a new one each time, and the
     * REGISTER_TODB branches of the listener dismiss it.
     */
    private CustomDialog mDialog;
    /**
     * Made on each WeChat button click, before the profile call, because umAuthListener.onStart
     * shows it and every other callback dismisses it.
     */
    private CustomDialog mWechatDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();

        setContentView(R.layout.activity_register);
        MainApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled first and then the queue's dispatching is stopped, so
        // nothing is left queued against this screen once it is gone.
        mRequestQueue.cancelAll();
        mRequestQueue.stop();
        super.onDestroy();
    }

    private void initWindow() {
        Window window = getWindow();
        // Lets the layout draw behind translucent status and navigation bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    private void initView() {

        mRequestQueue = NoHttp.newRequestQueue();

        TextView textView = (TextView) findViewById(R.id.tv_register_login);
        // setFlags replaces the whole paint flag set with the underline flag, so the text reads
        // like a link.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView textView2 = (TextView) findViewById(R.id.tv_register_agreement);
        textView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        sendCodeBtn = (Button) findViewById(R.id.btn_register_testgetcode);

        mEditText = (EditText) findViewById(R.id.et_register_code);

        mPhoneEt = (EditText) findViewById(R.id.et_register_phone);

        // Caps input at 11 characters, the length the validation toast asks for.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        // Caps the verification code at 4 characters; register checks only that the code is not
        // empty.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    /**
     * 控件点击事件
     *
     * @param v
     */
    public void registerClick(View v) {
        // Picks the action by the clicked view's id; any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.iv_register_topback:
                finish();
                break;
            case R.id.btn_register_testgetcode:
                phoneNumberVerify();
                break;
            case R.id.btn_register_todb:
                register();
                break;
            case R.id.tv_register_login:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

                break;
            case R.id.iv_register_login:
                // Built before getPlatformInfo because the listener's onStart calls show on it.
                mWechatDialog = new CustomDialog(this, R.style.WaitDialog,
                        R.layout.tip_wait_dialog);
                mWechatDialog.setText("正在请求...");

                UMShareAPI mShareAPI = UMShareAPI.get(this);
                // Asks Umeng for the WeChat user profile; the result arrives in umAuthListener.
                mShareAPI.getPlatformInfo(RegisterActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
        }
    }
    /**
     * Every outcome dismisses the wait dialog and shows a toast; only onComplete goes on to a
     * server request.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            mWechatDialog.show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            mWechatDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
            WechatUserInfo wechatUserInfo = new WechatUserInfo();
            // Keys are read from Umeng's result map; a key that is absent gives null, and that
            // null goes into the bean and then into the request.
            wechatUserInfo.setOpen_id(data.get("openid"));
            wechatUserInfo.setUnionid(data.get("unionid"));
            wechatUserInfo.setNickname(data.get("name"));
            wechatUserInfo.setHeadimgurl(data.get("profile_image_url"));
            wechatUserInfo.setSex(data.get("gender"));
            wechatLogin(wechatUserInfo);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mWechatDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mWechatDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * 微信登录
     * @param wechatUserInfo
     */
    private void wechatLogin(WechatUserInfo wechatUserInfo) {

        // Device identity and build data are collected here and again in registerResult, and both
        // requests send them in the same fields.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String DEVICE_ID = tm.getDeviceId();
        String model = Build.MODEL;
        // Holds Build.BRAND and is sent as device_brand.
        String brand = Build.BRAND;
        String version =  Build.VERSION.RELEASE;

        Request<String> wechatRequest =  NoHttp.createStringRequest("https://api.mall.example/index.php/v1/Sign/wechatSignIn",RequestMethod.POST);
        wechatRequest.add("open_id",wechatUserInfo.getOpen_id());
        wechatRequest.add("unionid",wechatUserInfo.getUnionid());
        wechatRequest.add("nickname",wechatUserInfo.getNickname());
        wechatRequest.add("headimgurl",wechatUserInfo.getHeadimgurl());
        wechatRequest.add("sex",wechatUserInfo.getSex());
        wechatRequest.add("device_id",DEVICE_ID);
        wechatRequest.add("plat","android");
        wechatRequest.add("device_brand",brand);
        wechatRequest.add("device_type",model);
        wechatRequest.add("device_version",version);

        // The reply is handled under REGISTER_WECHAT_LOGIN; no dialog is shown while it runs,
        // since onComplete already dismissed mWechatDialog.
        mRequestQueue.add(REGISTER_WECHAT_LOGIN,wechatRequest,onResponseListener);

    }

    /**
     * 手机号码验证
     */
    private void phoneNumberVerify() {
        // The checks run in order: empty, length, format, then network. The first that fails shows
        // a toast and returns, so no request is sent.
        String phone = mPhoneEt.getText().toString().trim();
        //验证手机号码是否为空
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
            return;
        }
        //验证手机号码长度
        if (!PhoneNumberVerify.numberCount(phone)) {
            showToast("请输入11位手机号码");
            return;
        }
        // 验证手机号码格式是否正确
        if (!PhoneNumberVerify.isMoblieValid(phone)) {
            showToast("输入的手机号码格式不正确");
            return;
        }
        // 验证网络是否可用
        if (!PhoneNumberVerify.isNetworkAvailable(this)) {
            showToast("请检查网络是否可用");
            return;
        }
        sendCode(phone);
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sendCode(String phone) {
        // The label shows the send is in progress. On status "1" or a failed request the listener
        // puts back the retry label; on status "0" a countdown takes over the button.
        sendCodeBtn.setText("发送中...");
        Request<String> sendCodeRequest = NoHttp.createStringRequest("https://api.mall.example/index.php/v1/Sign/signOnSendSms", RequestMethod.POST);
        sendCodeRequest.add("phone", phone);
        mRequestQueue.add(SEND_CODE, sendCodeRequest, onResponseListener);
    }

    /**
     * 注册
     */
    private void register() {
        //获取手机号码
        String phone = mPhoneEt.getText().toString().trim();
        //获取验证码
        String code = mEditText.getText().toString().trim();
        //验证手机号码是否为空
        if (TextUtils.isEmpty(phone)) {
            // Uses the same phone checks as phoneNumberVerify, and adds a check for an empty code
            // before the network check.
            showToast("请输入手机号！");
            return;
        }
        //验证手机号码长度
        if (!PhoneNumberVerify.numberCount(phone)) {
            showToast("请输入11位手机号码");
            return;
        }
        // 验证手机号码格式是否正确
        if (!PhoneNumberVerify.isMoblieValid(phone)) {
            showToast("输入的手机号码格式不正确");
            return;
        }
        //验证验证码是否为空
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        // 验证网络是否可用
        if (!PhoneNumberVerify.isNetworkAvailable(this)) {
            showToast("请检查网络是否可用");
            return;
        }
        registerResult(phone, code);
    }

    /**
     * 提交手机号码、验证码到服务器
     *
     * @param phone
     * @param code
     */
    private void registerResult(String phone, String code) {
        // A new dialog is made for each submit and stored in mDialog, so the listener dismisses
        // the latest one.
        mDialog = new CustomDialog(this, R.style.WaitDialog, R.layout.tip_wait_dialog);
        mDialog.setText("正在提交数据...");
        mDialog.show();

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String DEVICE_ID = tm.getDeviceId();
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String version =  Build.VERSION.RELEASE;

        Request<String> registerReque = NoHttp.createStringRequest("https://api.mall.example/index.php/v1/Sign/phoneSignOnSubmit", RequestMethod.POST);
        registerReque.add("phone", phone);
        registerReque.add("code", code);
        registerReque.add("device_id",DEVICE_ID);
        registerReque.add("plat","android");
        registerReque.add("device_brand",brand);
        registerReque.add("device_type",model);
        registerReque.add("device_version",version);
        // The reply is handled under REGISTER_TODB, which shows the server message and closes the
        // screen on success.
        mRequestQueue.add(REGISTER_TODB, registerReque, onResponseListener);
    }


    /**
     * Shared by all three requests. onSucceed and onFailed pick a branch by what code, and
     * onFinish runs after either of them for the same request.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case SEND_CODE:
                    // The body is JSON: status "0" means success, and status "1" carries an error
                    // text in info.msg.
                    String sendCodeResponse = response.get();
                    JSONObject jsonObject = JSON.parseObject(sendCodeResponse);
                    String status = jsonObject.getString("status");
                    if ("0".equals(status)) {
                        // Counts down on sendCodeBtn for 60000 ms in 1000 ms steps, which is 60
                        // ticks.
                        TimeCountUtil timeCountUtil = new TimeCountUtil(RegisterActivity.this, 60000L, 1000L, sendCodeBtn);
                        timeCountUtil.start();
                    } else if("1".equals(status)) {
                        JSONObject obj = jsonObject.getJSONObject("info");
                        String msg = obj.getString("msg");
                        showToast(msg);
                        // Puts the button back so the user can ask for another code.
                        sendCodeBtn.setText("重新获取验证码");
                        sendCodeBtn.setEnabled(true);
                    }
                    break;
                case REGISTER_TODB:
                    mDialog.dismiss();
                    String registerResponse = response.get();
                    JSONObject registerObject = JSON.parseObject(registerResponse);
                    String registerStatus = registerObject.getString("status");
                    // info.msg is read before status is checked, so the server's message is shown
                    // whether the sign-up passed or not. Only status "0" closes the screen.
                    JSONObject obj2 = registerObject.getJSONObject("info");
                    String msg = obj2.getString("msg");
                    if ("0".equals(registerStatus)) {
                        showToast(msg);
                        finish();
                    } else {
                        showToast(msg);
                    }
                    break;
                case REGISTER_WECHAT_LOGIN:
                    String wechatResponse = response.get();
                    JSONObject wechatObject = JSON.parseObject(wechatResponse);
                    String wechatStatus = wechatObject.getString("status");
                    JSONObject info = wechatObject.getJSONObject("info");
                    String wechatMsg = info.getString("msg");
                    // The message is shown in every case. On status "0" the online flag and
                    // user_token go into the application singleton before MainActivity is opened
                    // and this screen is closed.
                    showToast(wechatMsg);
                    if ("0".equals(wechatStatus)){
                        JSONObject dataObject = info.getJSONObject("data");
                        MainApplication.getInstance().setOnline(true);
                        MainApplication.getInstance().setUserToken(dataObject.getString("user_token"));
                        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                        finish();
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Only the code request restores its button here; a failed WeChat request has no
            // branch and shows nothing.
            switch (what) {
                case SEND_CODE:
                    sendCodeBtn.setText("重新获取验证码");
                    sendCodeBtn.setEnabled(true);
                    break;
                case REGISTER_TODB:
                    mDialog.dismiss();
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            // Called after success or failure, so the REGISTER_TODB wait dialog is dismissed on
            // both paths.
            switch (what) {
                case SEND_CODE:
                    break;
                case REGISTER_TODB:
                    mDialog.dismiss();
                    break;
            }

        }
    };

    /**
     * 提示信息
     *
     * @param text
     */
    public void showToast(String text) {
        // Short toast tied to this activity.
        Toast.makeText(RegisterActivity.this, text, Toast.LENGTH_SHORT).show();
    }
}
