/*
 * Runs the login screen, which offers two ways in: a phone number with an SMS code, or WeChat
 * authorization through UMShareAPI. Clicks reach loginClick, which checks the input and queues a
 * NoHttp POST on the app-wide request queue. All three requests share one response listener, which
 * picks its branch by the request code. A successful login, by either path, stores the returned
 * user fields in MainApplication, starts the autoReplay login or registration, stops the looping
 * background video and finishes the activity. The attribution value sent with logins comes from
 * channel and install strings read from SPUtils in onCreate.
 */
package com.norteren.dadedynasty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.WechatUserInfo;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.publicClass.ServiceCallBack;
import com.norteren.dadedynasty.utils.PhoneNumberVerify;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.utils.TimeCountUtil;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.CustomVideoView;
import com.norteren.dadedynasty.view.SimpleToast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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

import org.json.JSONException;

/**
 * Shows a looping video behind the form and keeps the login state in the fields below, which the
 * response listener reads and updates.
 */
public class LoginActivity extends Activity {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private CustomVideoView mCustomVideoView;
    private EditText mCodeEt, mPhoneEt;
    private Button mSendCodeBtn;
    /**
     * Request codes passed to mRequestQueue.add; onResponseListener switches on them to tell the
     * three requests apart, so each must stay distinct.
     */
    private static final int SEND_CODE = 3;
    private static final int LOGIN_SERVICE = 4;
    private static final int SIGN_WECHAT_LOGIN = 21;
    private RequestQueue mRequestQueue;
    private CustomDialog mDialog;
    private AutoReplayRequestHttp autoReplay;
    private SPUtils spUtils;
    private int type = 0;
    private IWXAPI api;
    /**
     * channel and install come from SPUtils; pars stays empty and is sent only when both of them
     * are empty.
     */
    private String channel, install, pars = "";//渠道号
    private ImageView iv_login_wechat;
    private CustomDialog mWechatDialog;
    /**
     * Holds channel under key "c"; its string form is sent as pars when channel is non-empty,
     * ahead of install.
     */
    private org.json.JSONObject obj;
    private WellcomeActivity wellcomeActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#05160e"), true);
        MainApplication.getInstance().addActivity(this);
        spUtils = SPUtils.getInstance(this);
        channel = spUtils.getString1("channel", "");
        install = spUtils.getString1("install", "");
        pars = "";
        // Built once here, so a channel change saved later in this activity's life is not seen by
        // the login requests.
        obj = new org.json.JSONObject();
        try {
            obj.put("c",channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wellcomeActivity = new WellcomeActivity();
        autoReplay = new AutoReplayRequestHttp(this);
        // The WeChat API object is created and registered with APP_ID before the view is set up,
        // so it exists before any WeChat click.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the background video each time the screen returns.
        mCustomVideoView.start();
        // Clicking WeChat makes the button unclickable, and coming back to this screen makes it
        // clickable again.
        iv_login_wechat.setClickable(true);
    }

    /**
     * Takes the shared request queue from MainApplication, binds the views and starts the looping
     * video.
     */
    private void initView() {
        mRequestQueue = MainApplication.getInstance().getRequestQueue();
        type = getIntent().getIntExtra("type", 0);
        mCustomVideoView = (CustomVideoView) findViewById(R.id.cvv_login_video);
        mCodeEt = (EditText) findViewById(R.id.et_login_code);
        mSendCodeBtn = (Button) findViewById(R.id.btn_login_testgetcode);
        mPhoneEt = (EditText) findViewById(R.id.et_login_phone);
        iv_login_wechat = (ImageView) findViewById(R.id.iv_login_wechat);
        iv_login_wechat.setClickable(true);
        // Phone input is capped at 11 characters, which matches the 11-digit check in the
        // validators. The code input is capped at 4.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        // Plays a raw resource through an android.resource URI; the completion listener restarts
        // it, so it loops.
        mCustomVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.loginvideo));
        mCustomVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mCustomVideoView.start();
            }
        });

    }

    /**
     * Both wait dialogs are created again on every click. A response that arrives later dismisses
     * the dialog from the most recent click, not necessarily the one that was shown.
     */
    public void loginClick(View v) {
        mDialog = new CustomDialog(LoginActivity.this, R.style.WaitDialog, R.layout.tip_wait_dialog);
        mWechatDialog = new CustomDialog(LoginActivity.this, R.style.WaitDialog, R.layout.tip_wait_dialog);
        switch (v.getId()) {
            case R.id.iv_login_topback:
                finish();
                break;
            case R.id.btn_login_testgetcode:
                phoneNumberVerify();
                break;
            case R.id.btn_login_login:
                // Only the text is set here; login() shows the dialog, and only once validation
                // has passed.
                mDialog.setText("登录中...");
                loginVerify();
                break;
            case R.id.tv_login_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            // Stays unclickable until onResume, which blocks repeat taps while authorization is in
            // progress.
            case R.id.iv_login_wechat:
                iv_login_wechat.setClickable(false);
                mWechatDialog.setText("正在请求...");
                mWechatDialog.show();
                // Fetches WeChat profile info. The result arrives at umAuthListener, and
                // onActivityResult must forward results for that to happen.
                UMShareAPI mShareAPI = UMShareAPI.get(LoginActivity.this);
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
        }
    }

    /**
     * Maps the platform's profile keys (openid, unionid, name, profile_image_url, gender) onto
     * WechatUserInfo and sends it to the server. Errors and cancels only show a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            WechatUserInfo info = new WechatUserInfo();
            info.setOpen_id(data.get("openid"));
            info.setUnionid(data.get("unionid"));
            info.setNickname(data.get("name"));
            info.setHeadimgurl(data.get("profile_image_url"));
            info.setSex(data.get("gender"));
            wechatLogin(info);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends the WeChat profile and device id to the sign-in endpoint. pars takes the channel JSON
     * first, then install, then the empty default.
     */
    private void wechatLogin(WechatUserInfo info) {
        Request<String> wechatRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v1/Sign/wechatSignIn", RequestMethod.POST);
        wechatRequest.add("open_id", info.getOpen_id());
        wechatRequest.add("unionid", info.getUnionid());
        wechatRequest.add("nickname", info.getNickname());
        wechatRequest.add("headimgurl", info.getHeadimgurl());
        wechatRequest.add("sex", info.getSex());
        wechatRequest.add("device_id",MainApplication.getInstance().getDevice_id());
        if (!TextUtils.isEmpty(channel)) {
            wechatRequest.add("pars", obj.toString());
        } else if (!TextUtils.isEmpty(install)) {
            wechatRequest.add("pars", install);
        } else {
            wechatRequest.add("pars", pars);
        }
        mRequestQueue.add(SIGN_WECHAT_LOGIN, wechatRequest, onResponseListener);
    }


    /**
     * Runs the checks in order and stops at the first that fails: empty, 11 digits, format,
     * network. The SMS is requested only when all four pass.
     */
    private void phoneNumberVerify() {
        String phone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
        } else if (!PhoneNumberVerify.numberCount(phone)) {
            showToast("请输入11位手机号码");
        } else if (!PhoneNumberVerify.isMoblieValid(phone)) {
            showToast("输入的手机号码格式不正确");
        } else if (!PhoneNumberVerify.isNetworkAvailable(LoginActivity.this)) {
            showToast("请检查网络是否可用");
        } else {
            sendCode(phone);
        }
    }

    /**
     * The button shows sending text until the response arrives. A countdown replaces it on
     * success; on failure or status "1" it is reset for a retry.
     */
    private void sendCode(String phone) {
        mSendCodeBtn.setText("发送中...");
        Request<String> sendCodeRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v1/Sign/signInSendSms", RequestMethod.POST);
        sendCodeRequest.add("phone", phone);
        mRequestQueue.add(SEND_CODE, sendCodeRequest, onResponseListener);
    }

    /**
     * Same checks as phoneNumberVerify, plus a non-empty code check before the network check. Only
     * when every check passes does login() run.
     */
    private void loginVerify() {
        String phone = mPhoneEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号！");
        } else if (!PhoneNumberVerify.numberCount(phone)) {
            showToast("请输入11位手机号码");
        } else if (!PhoneNumberVerify.isMoblieValid(phone)) {
            showToast("输入的手机号码格式不正确");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (!PhoneNumberVerify.isNetworkAvailable(LoginActivity.this)) {
            showToast("请检查网络是否可用");
        } else {
            login(phone, code);
        }
    }

    /**
     * Shared by the SMS, phone-login and WeChat-login requests. The what argument is the code
     * given to mRequestQueue.add. Responses are parsed with fastjson and read by status and info.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {//请求开始
        }

        @Override
        public void onSucceed(int what, Response<String> response) {//成功
            switch (what) {
                case SEND_CODE://验证码
                    String str = response.get();
                    JSONObject jsonObject = JSON.parseObject(str);
                    String status = jsonObject.getString("status");
                    if ("0".equals(status)) {
                        // Counts down 60 000 ms on the button in 1 000 ms ticks, then moves focus
                        // to the code field so the user can type the code.
                        TimeCountUtil timeCountUtil = new TimeCountUtil(LoginActivity.this, 60 * 1000, 1000, mSendCodeBtn);
                        timeCountUtil.start();
                        mCodeEt.setFocusable(true);
                        mCodeEt.setFocusableInTouchMode(true);
                        mCodeEt.requestFocus();
                        mCodeEt.requestFocusFromTouch();
                    } else if ("1".equals(status)) {
                        // On status "1" the server's message is shown from info.msg and the button
                        // is made usable again. Any other status leaves the button as it is.
                        String msg = jsonObject.getJSONObject("info").getString("msg");
                        showToast(msg);
                        mSendCodeBtn.setText("重新获取验证码");
                        mSendCodeBtn.setEnabled(true);
                    }
                    break;
                // Expects info.msg and info.data in the reply. A missing info object would throw
                // on the getString call below.
                case LOGIN_SERVICE://登陆
                    String string = response.get();
                    JSONObject registerObject = JSON.parseObject(string);
                    String registerStatus = registerObject.getString("status");
                    JSONObject info = registerObject.getJSONObject("info");
                    String msg = info.getString("msg");
                    JSONObject data = info.getJSONObject("data");
                    // Login succeeds only with status "0" and a non-null data object. Only then
                    // are the session fields stored in MainApplication.
                    if ("0".equals(registerStatus) && data != null) {
                        // Result code 111 is set first. If autoReplay calls back LoginService,
                        // RESULT_OK replaces it.
                        setResult(111);
                        MainApplication.getInstance().setUserId(data.getString("user_id"));
                        MainApplication.getInstance().setUserToken(data.getString("user_token"));
                        MainApplication.getInstance().setNickName(data.getString("nickname"));
                        MainApplication.getInstance().setAvatar(data.getString("avatar"));
                        MainApplication.getInstance().setOnline(true);
                        MainApplication.getInstance().setUserName(data.getString("nickname"));
                        // Sends the push registration id now that the user id and token are set in
                        // MainApplication.
                        autoReplay.SendRegistration_id();//推送
                        JSONObject yxinfo = data.getJSONObject("yxinfo");
                        autoReplay.setCallBack(new ServiceCallBack() {
                            @Override
                            public void LoginService() {
                                setResult(RESULT_OK);
                            }
                        });
                        // When the reply has yxinfo, accid and token are saved in SPUtils and used
                        // to log in. Without it, autoReplay registers with user_token.
                        if (yxinfo != null) {
                            spUtils.putString1("xunxin_account", yxinfo.getString("accid"));
                            spUtils.putString1("yunxin_passward", yxinfo.getString("token"));
                            autoReplay.doLogin(yxinfo.getString("accid"), yxinfo.getString("token"));
                        } else {
                            autoReplay.register(data.getString("user_token"));
                        }
                        // The video is stopped before finish so playback does not outlive the
                        // screen.
                        mCustomVideoView.stopPlayback();
                        finish();

                    } else {
                        mDialog.dismiss();
                    }
                    // Shown after both success and failure, with the server's msg text.
                    SimpleToast.showToast(LoginActivity.this, R.drawable.hook_green, msg);
                    break;
                // Repeats the phone-login success steps with WeChat data. Unlike that path, it
                // shows no toast with the server message.
                case SIGN_WECHAT_LOGIN://微信登录
                    mWechatDialog.dismiss();
                    String wechat = response.get();
                    JSONObject wechatObject = JSON.parseObject(wechat);
                    String wechatStatus = wechatObject.getString("status");
                    JSONObject wechatInfo = wechatObject.getJSONObject("info");
                    String wechatMsg = wechatInfo.getString("msg");
                    JSONObject wechatData = wechatInfo.getJSONObject("data");
                    if ("0".equals(wechatStatus) && wechatData != null) {
                        setResult(111);
                        MainApplication.getInstance().setUserId(wechatData.getString("user_id"));
                        MainApplication.getInstance().setUserToken(wechatData.getString("user_token"));
                        MainApplication.getInstance().setNickName(wechatData.getString("nickname"));
                        MainApplication.getInstance().setAvatar(wechatData.getString("avatar"));
                        MainApplication.getInstance().setOnline(true);
                        MainApplication.getInstance().setUserName(wechatData.getString("nickname"));
                        autoReplay.SendRegistration_id();//推送
                        JSONObject yxinfo = wechatData.getJSONObject("yxinfo");
                        autoReplay.setCallBack(new ServiceCallBack() {
                            @Override
                            public void LoginService() {
                                setResult(RESULT_OK);
                            }
                        });
                        if (yxinfo != null) {
                            spUtils.putString1("xunxin_account", yxinfo.getString("accid"));
                            spUtils.putString1("yunxin_passward", yxinfo.getString("token"));
                            autoReplay.doLogin(yxinfo.getString("accid"), yxinfo.getString("token"));
                        } else {
                            autoReplay.register(wechatData.getString("user_token"));
                        }
                        mCustomVideoView.stopPlayback();
                        finish();

                    } else {
                        mDialog.dismiss();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {//失败
            switch (what) {
                case LOGIN_SERVICE:
                    mDialog.dismiss();
                    break;
                case SIGN_WECHAT_LOGIN:
                    mWechatDialog.dismiss();
                    break;
                case SEND_CODE:
                    mSendCodeBtn.setText("重新获取验证码");
                    mSendCodeBtn.setEnabled(true);
                    break;
            }
        }

        @Override
        public void onFinish(int what) {//结束
        }
    };


    /**
     * Shows the wait dialog, then sends phone, code and device id. pars follows the same order of
     * precedence as wechatLogin.
     */
    private void login(String phone, String code) {
        mDialog.show();
        Request<String> loginReque = NoHttp.createStringRequest("https://api.app.example/index.php/v1/Sign/phoneSignInSubmit", RequestMethod.POST);
        loginReque.add("phone", phone);
        loginReque.add("code", code);
        loginReque.add("device_id",MainApplication.getInstance().getDevice_id());
        if (!TextUtils.isEmpty(channel)) {
            loginReque.add("pars", obj.toString());
        } else if (!TextUtils.isEmpty(install)) {
            loginReque.add("pars", install);
        } else {
            loginReque.add("pars", pars);
        }

        mRequestQueue.add(LOGIN_SERVICE, loginReque, onResponseListener);
    }

    public void showToast(String text) {
        Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Passes every result on to UMShareAPI, which needs it to finish the WeChat authorization
     * started in loginClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
