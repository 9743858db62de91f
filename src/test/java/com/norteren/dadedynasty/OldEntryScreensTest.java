/*
 * Tests the old entry flow under Robolectric: SMS-code sign-in and its failure cases, WeChat
 * sign-in, registration, the guide pages and the main harness screen. A BackendServer runs for the
 * whole class. Before each test the app is pointed at it again, and after each test the share
 * state and the session are reset. Login tests drive LoginActivity through its loginClick handler
 * and read the sent SMS code back from the backend with OldScreens.smsCode. They wait with
 * OldScreens.waitUntil for asynchronous replies, toasts and the IM account that sign-in sets.
 */
package com.norteren.dadedynasty;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.smsCode;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.NimUIKit;
import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.application.Constants;
import com.norteren.dadedynasty.ui.activity.BusinessActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The old entry screens: guide pages, SMS-code sign-in and registration, the harness screen. */
@RunWith(RobolectricTestRunner.class)
public class OldEntryScreensTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAtBackend() {
        // Re-applied before every test because sendingTheCodeWithTheServerDownLetsTheUserRetry
        // overwrites BackendServer.APP_PROPERTY with another address.
        backend.useForApp();
    }

    @After
    public void signOut() {
        UMShareAPI.resetStandIn();
        // Clears the session so a test that signed in does not leave the next one online.
        MainApplication.getInstance().setOnline(false);
        MainApplication.getInstance().setUserToken("");
    }

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // The app may show a custom toast layout whose text lives in tv_toast_simple_title; only a
        // toast without that view falls back to the shadow's plain text, and no toast at all gives
        // null.
        TextView custom = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.tv_toast_simple_title);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInWithTheSmsCodeStoresTheSession() throws Exception {
        LoginActivity activity = login();
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13800138000");
        Button sendCode = activity.findViewById(R.id.btn_login_testgetcode);
        activity.loginClick(sendCode);
        // The countdown text appears only after the send request succeeded, so the code can be
        // read from the backend next.
        waitUntil(() -> sendCode.getText().toString().contains("秒后可重新发送"));
        ((EditText) activity.findViewById(R.id.et_login_code)).setText(smsCode(backend, "13800138000"));
        activity.loginClick(activity.findViewById(R.id.btn_login_login));
        // Login finishes the screen on success, so waiting for isFinishing waits for the whole
        // sign-in reply.
        waitUntil(activity::isFinishing);

        MainApplication app = MainApplication.getInstance();
        assertTrue(app.isOnline());
        assertFalse(app.getUserToken().isEmpty());
        assertEquals("玉友小王", app.getNickName());
        assertEquals("登录成功", toastText());
        // the user's customer-service IM account signs in too
        waitUntil(() -> "yx_1001".equals(NimUIKit.getAccount()));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        LoginActivity activity = login();
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13800138000");
        activity.loginClick(activity.findViewById(R.id.btn_login_testgetcode));
        String code = null;
        // The code exists in the backend only once the asynchronous send request arrives, and
        // smsCode throws until then. It is therefore retried up to 100 times with 10 ms pauses,
        // about one second in all.
        for (int i = 0; i < 100 && code == null; i++) {
            try {
                code = smsCode(backend, "13800138000");
            } catch (Exception notYet) {
                Thread.sleep(10);
            }
        }
        // Picks a code that differs from the real one: 1111 if the real code is 0000, otherwise
        // 0000, which also covers the case where no code was read.
        String wrong = "0000".equals(code) ? "1111" : "0000";
        ((EditText) activity.findViewById(R.id.et_login_code)).setText(wrong);
        activity.loginClick(activity.findViewById(R.id.btn_login_login));
        waitUntil(() -> "验证码错误".equals(toastText()));
        // The server's rejection leaves the login screen open and the user signed out.
        assertFalse(activity.isFinishing());
        assertFalse(MainApplication.getInstance().isOnline());
    }

    @Test
    public void weChatSignInGetsTheUserAnImAccount() throws Exception {
        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx_open_1002");
        account.put("name", "翡翠迷");
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        // Marks WeChat as installed and sets the account the authorisation hands back, openid
        // wx_open_1002 with the name 翡翠迷.
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        LoginActivity activity = login();
        activity.loginClick(activity.findViewById(R.id.iv_login_wechat));
        // the WeChat client comes back to the app
        UMShareAPI.get(activity).onActivityResult(0, 0, null);
        waitUntil(activity::isFinishing);
        assertEquals("翡翠迷", MainApplication.getInstance().getNickName());
        assertTrue(MainApplication.getInstance().isOnline());
        // this user had no customer-service account: one is created, then used to sign in
        waitUntil(() -> "yx_1002".equals(NimUIKit.getAccount()));
        // The CreateUser request in the log shows the IM account was created during this sign-in
        // rather than already present.
        assertTrue(backend.getRequestLog().contains("POST index.php/web/Im/CreateUser.html"));
    }

    @Test
    public void phoneChecksComeBeforeAnyRequest() {
        // Cleared first so that an empty log afterwards proves neither rejected phone number
        // caused a request.
        backend.clearRequestLog();
        LoginActivity activity = login();
        activity.loginClick(activity.findViewById(R.id.btn_login_testgetcode));
        assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("12345678901");
        activity.loginClick(activity.findViewById(R.id.btn_login_testgetcode));
        assertEquals("输入的手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getRequestLog().isEmpty());
    }

    @Test
    public void sendingTheCodeWithTheServerDownLetsTheUserRetry() throws Exception {
        // Sets the app's backend address to one where the test expects no server to answer; the
        // @Before step restores it for the next test.
        System.setProperty(BackendServer.APP_PROPERTY, "http://127.0.0.1:9/");
        LoginActivity activity = login();
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("13800138000");
        Button sendCode = activity.findViewById(R.id.btn_login_testgetcode);
        activity.loginClick(sendCode);
        // 发送中... is shown at once, while the request is still in flight.
        assertEquals("发送中...", sendCode.getText().toString());
        // After the failed send the button offers 重新获取验证码 and stays enabled, so the user can try
        // again.
        waitUntil(() -> "重新获取验证码".equals(sendCode.getText().toString()));
        assertTrue(sendCode.isEnabled());
    }

    @Test
    public void registrationTakesANewPhoneOnly() throws Exception {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity activity = controller.get();
        EditText phone = activity.findViewById(R.id.et_register_phone);
        phone.setText("13800138000");
        activity.registerClick(activity.findViewById(R.id.btn_register_testgetcode));
        // 13800138000 is the existing user of the sign-in tests, so registration refuses it with a
        // toast.
        waitUntil(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));

        phone.setText("13700137000");
        Button sendCode = activity.findViewById(R.id.btn_register_testgetcode);
        activity.registerClick(sendCode);
        waitUntil(() -> sendCode.getText().toString().contains("秒后可重新发送"));
        ((EditText) activity.findViewById(R.id.et_register_code)).setText(smsCode(backend, "13700137000"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                "android.permission.READ_PRIVILEGED_PHONE_STATE");
        activity.registerClick(activity.findViewById(R.id.btn_register_todb));
        waitUntil(activity::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guidePagesEndInTheMainScreenAndMarkTheFirstRun() {
        FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_flash_viewpager);
        Button tip = activity.findViewById(R.id.btn_flash_tip);
        assertEquals(4, pager.getAdapter().getCount());
        // The start button stays hidden until the last of the four pages, index 3, is shown.
        assertFalse(tip.isShown());
        pager.setCurrentItem(3);
        assertTrue(tip.isShown());
        tip.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The default true makes this fail if the first-run flag was never written, not only if it
        // was written as true.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCE_NAME,
                Context.MODE_PRIVATE).getBoolean(Constants.USER_IS_FIRST_RUN, true));
    }

    @Test
    public void videoGuideLeadsToSignInAndTheHarnessToTheBusinessScreen() {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide_page_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        guide.guidePageClick(guide.findViewById(R.id.btn_guide_page_login));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_go_buz1).performClick();
        Intent intent = nextStarted();
        assertEquals(BusinessActivity.class.getName(), intent.getComponent().getClassName());
        // The business screen learns which module to load from the moudleName extra.
        assertEquals("NortatecRn", intent.getStringExtra("moudleName"));
        assertNotNull(main.findViewById(R.id.btn_go_send));
    }
}
