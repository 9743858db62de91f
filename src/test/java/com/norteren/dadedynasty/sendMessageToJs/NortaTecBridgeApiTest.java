/*
 * Calls NortaTecBridgeApi through the test host and checks what reaches the rest of the app. That
 * covers screens started through the application, pages finished, values saved in DataBusManager
 * and EnvManager, a restart that kills the process, and answers that resolve, reject or call back.
 * Routing work can finish after the call returns, so started screens are awaited and not read at
 * once. Each test gets a new page and host.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static com.norteren.dadedynasty.rnhost.RnTestHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactRootView;
import com.nortatec.app.svideo.activity.SmallVideoSearchActivity;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.norteren.dadedynasty.retrofitdownload.EnvManager;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.ui.activity.RNEntryActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

/** "NortaTecBridgeApi" as JS calls it: navigation, data, utilities. */
@RunWith(RobolectricTestRunner.class)
public class NortaTecBridgeApiTest {

    private Activity page;
    private RnTestHost host;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        host = RnTestHost.start(page);
    }

    /**
     * Polls the application's queue of started activities until one appears; the array holds the
     * intent because the lambda cannot assign a local variable.
     */
    private static Intent awaitStarted() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent[] started = new Intent[1];
        RnTestHost.await("a started screen", () -> (started[0] = app.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void nativeRouterOpensTheMappedScreenWithJsParams() {
        host.call("NortaTecBridgeApi", "nativeRouter", "jadeking://SVideoSearch");
        assertEquals(SmallVideoSearchActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // The JS map reaches the started screen as one JSON string under "params".
        host.call("NortaTecBridgeApi", "nativeRouterWithExtra", "jadeking://SVideoSearch", map("keyword", "翡翠", "page", 2));
        Intent withExtra = awaitStarted();
        assertEquals(SmallVideoSearchActivity.class.getName(), withExtra.getComponent().getClassName());
        Map<String, Object> params = JSON.parseObject(withExtra.getStringExtra("params"));
        assertEquals("翡翠", params.get("keyword"));

        host.call("NortaTecBridgeApi", "nativeRouterAction", Intent.ACTION_DIAL);
        assertEquals(Intent.ACTION_DIAL, awaitStarted().getAction());
    }

    @Test
    public void aRouteWithoutNativePageGoesToTheRnRelayAndAnEmptyActionNowhere() {
        host.call("NortaTecBridgeApi", "nativeRouter", "jadeking://NoSuchPage?id=7");
        Intent relay = awaitStarted();
        assertNull(relay.getComponent());
        assertEquals("jadeking://rn/NoSuchPage?id=7", relay.getDataString());

        host.call("NortaTecBridgeApi", "nativeRouterAction", "");
        // An await on a condition that is already true lets routing settle before the test checks
        // that nothing was started for the empty action.
        RnTestHost.await("routing done", () -> true);
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void finishCurrentPageFinishesOnlyTheRnEntryPage() {
        host.call("NortaTecBridgeApi", "finishCurrentPage");
        // The host's plain Activity is not the RN entry page, so the call leaves it open.
        assertFalse(page.isFinishing());

        // create() alone is enough here, since finishing only needs the activity to exist.
        RNEntryActivity entry = Robolectric.buildActivity(RNEntryActivity.class).create().get();
        RnTestHost.start(entry).call("NortaTecBridgeApi", "finishCurrentPage");
        assertTrue(entry.isFinishing());
    }

    @Test
    public void rnEntryOpensFromALinkWithoutAPageAndTakesThePageFromALinkWithExtras() {
        RNEntryActivity bare = Robolectric.buildActivity(RNEntryActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("jadeking://rn"))).setup().get();
        assertFalse(bare.isFinishing());
        // A link with no page still shows a ReactRootView as the first child of the content view.
        assertTrue(((ViewGroup) bare.findViewById(android.R.id.content)).getChildAt(0) instanceof ReactRootView);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jadeking://rn/Order?id=7")).putExtra("from", "push");
        RNEntryActivity entry = Robolectric.buildActivity(RNEntryActivity.class, link).setup().get();
        Bundle props = ((ReactRootView) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0)).getAppProperties();
        // The path segment "Order" becomes pageName and the query id=7 becomes the string "7" in
        // pageParams; the "from" extra is not part of these props.
        assertEquals("Order", props.getString("pageName"));
        assertEquals("7", props.getBundle("pageParams").getString("id"));
    }

    @Test
    public void getDataGivesBackWhatSendDataStored() {
        host.call("NortaTecBridgeApi", "sendData", "userInfo", map("nickName", "玉友", "avatar", "http://img/a.png",
                "phone", "13800000000", "userId", "u42", "userCode", "c42", "userToken", "t42"));
        Map<?, ?> userInfo = (Map<?, ?>) host.call("NortaTecBridgeApi", "getData", "userInfo").resolved();
        assertEquals("玉友", userInfo.get("nickName"));
        assertEquals("u42", userInfo.get("userId"));
        assertEquals("t42", userInfo.get("userToken"));

        host.call("NortaTecBridgeApi", "sendData", "userVipInfo", map("vipStatus", 2, "vipInfo", map("level", "gold")));
        // vipStatus is saved as an int and vipInfo as a JSON string in DataBusManager.
        assertEquals(2, DataBusManager.getInstance().getIntData(PrefKeys.UserInfo.USER_VIP_STATUS, 0));
        assertEquals("gold", JSON.parseObject(DataBusManager.getInstance()
                .getStringData(PrefKeys.UserInfo.USER_VIP_INFO, "")).getString("level"));

        host.call("NortaTecBridgeApi", "saveUrl", "key_help_url", "https://help.example/faq");
        assertEquals("https://help.example/faq", DataBusManager.getInstance().getStringData("key_help_url", ""));
    }

    @Test
    public void userInfoWithoutAUserCodeIsStillSavedAndGivenBack() {
        // RN leaves out fields that are undefined, here the user code
        host.call("NortaTecBridgeApi", "sendData", "userInfo", map("nickName", "玉友", "avatar", "http://img/a.png",
                "phone", "13800000000", "userId", "u42", "userToken", "t42"));
        // The missing user code comes back as an empty string and not as null or an absent key.
        Map<?, ?> userInfo = (Map<?, ?>) host.call("NortaTecBridgeApi", "getData", "userInfo").resolved();
        assertEquals("u42", userInfo.get("userId"));
        assertEquals("t42", userInfo.get("userToken"));
        assertEquals("", userInfo.get("userCode"));
    }

    @Test
    public void getDataRejectsAnUnknownOrEmptyType() {
        Map<String, Object> error = host.call("NortaTecBridgeApi", "getData", "orders").rejected();
        // The code is "Can't getData(" plus the type plus ")": "orders" gives "Can't
        // getData(orders)" and "" gives "Can't getData()".
        assertEquals("Can't getData(orders)", error.get("code"));
        assertEquals("Can't getData()", host.call("NortaTecBridgeApi", "getData", "").rejected().get("code"));
    }

    @Test
    public void switchCurEnvSavesTheEnvironmentForTheNextStart() {
        String current = EnvManager.getInstance().getEnv();
        // Switching to the current environment or to an empty one keeps the process alive.
        host.call("NortaTecBridgeApi", "switchCurEnv", current);
        host.call("NortaTecBridgeApi", "switchCurEnv", "");
        RnTestHost.await("nothing", () -> true);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        host.call("NortaTecBridgeApi", "switchCurEnv", "test");
        assertEquals("test", EnvManager.getInstance().getEnv());
        // A new environment is saved first and the process is killed afterwards, so the constants
        // the module reports show "test".
        RnTestHost.await("the app restarts", () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("test", RnTestHost.constantsOf(host.module("RNGlobalConstants")).get("environment"));
    }

    @Test
    public void chineseToPinyinAnswersOnePinyinPerWordInOrder() {
        // One answer per word, in the same order; without tones the syllables are joined by
        // spaces.
        Object pinyin = host.call("NortaTecBridgeApi", "chineseToPinyin", Arrays.asList("翡翠", "和田玉"), false).resolved();
        assertEquals(Arrays.asList("fei cui", "he tian yu"), pinyin);
        Object toned = host.call("NortaTecBridgeApi", "chineseToPinyin", Arrays.asList("玉"), true).resolved();
        assertEquals(Arrays.asList("yù"), toned);
    }

    @Test
    public void fileExistWithPathsKeepsThePathsOfFilesThatExist() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // Three bytes are written so that the file exists with content.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        RnTestHost.Answer answer = host.call("NortaTecBridgeApi", "fileExistWithPaths",
                Arrays.asList("/no/such/file.mp4", video.getAbsolutePath()), CALLBACK);
        List<?> found = (List<?>) answer.callback(0).get(0);
        // A missing path gives "" in its own slot, so the list keeps the length and order of the
        // input.
        assertEquals(Arrays.asList("", video.getAbsolutePath()), found);
    }
}
