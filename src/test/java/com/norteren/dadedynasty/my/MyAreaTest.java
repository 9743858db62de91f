/*
 * Runs Robolectric tests of the "my" area against one BackendServer that lives for the whole
 * class, with each test signed in before it runs and signed out after. Tests build activities,
 * click their views or call their click handlers, and wait with waitUntil for network work to
 * finish. They then check toasts, view text, the application's stored user data, and the server's
 * own answers fetched through OldAccounts.post. The backend's data outlives each test, so tests
 * that change the nickname or phone set the old value back at the end for the tests and sign-ins
 * that follow.
 */
package com.norteren.dadedynasty.my;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.settle;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.CollectActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.OldAccounts;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.mainfragment.MyFragment;
import com.norteren.dadedynasty.my.setting.ChangeMoblieNumberActivity;
import com.norteren.dadedynasty.my.setting.FeedbackActivity;
import com.norteren.dadedynasty.my.setting.ModifyTheNicknameActivity;
import com.norteren.dadedynasty.my.setting.PersonalSettingActivity;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "my" tab and its screens: profile, nickname, phone binding, settings, feedback, collections, messages. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {

    /**
     * Shared by every test. It is started once in startBackend and stopped once in stopBackend, so
     * data written by one test stays on the server for the next one unless that test puts it back.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs once before any test, so every sign-in and request in the class goes to this one
        // server instance.
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Called before signIn on every run, so whatever useForApp sets up is already in place
        // when the sign-in request is made.
        backend.useForApp();
        // Each test starts signed in as OldAccounts.USER_PHONE. The phone test restores that
        // number at its end because this sign-in depends on it.
        OldAccounts.signIn(backend, OldAccounts.USER_PHONE);
    }

    @After
    public void signOut() {
        // Pairs with signIn, so the next test's sign-in starts from a signed-out application.
        OldAccounts.signOut();
    }

    @Test
    public void changedNicknameShowsOnTheProfile() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment needs a FragmentActivity host. commitNow adds it synchronously, so its
        // views can be looked up on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyFragment.newInstance("")).commitNow();
        TextView nickname = host.get().findViewById(R.id.tv_myfragment_nickname);
        // The nickname arrives asynchronously. Waiting for this exact text also fixes the
        // account's starting name, which the edit screen must show prefilled below.
        waitUntil(() -> "玉友小王".equals(nickname.getText().toString()));

        ModifyTheNicknameActivity modify = Robolectric.buildActivity(ModifyTheNicknameActivity.class).setup().get();
        EditText input = modify.findViewById(R.id.et_nickname_change);
        assertEquals("玉友小王", input.getText().toString());
        input.setText("玉友老王");
        modify.findViewById(R.id.top_right_text).performClick();
        // The screen finishes only after the save completes, so this wait also stands in for
        // waiting on the network call.
        waitUntil(modify::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());

        // back on the tab, the member info is fetched again
        host.pause().resume();
        // The wait passes only once the name fetched again on resume equals the one just saved.
        waitUntil(() -> "玉友老王".equals(nickname.getText().toString()));
    }

    @Test
    public void emptyNicknameIsNotSent() throws Exception {
        ModifyTheNicknameActivity modify = Robolectric.buildActivity(ModifyTheNicknameActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_nickname_change)).setText("  ");
        // Clearing the log here makes the emptiness check below cover only requests caused by this
        // click.
        backend.clearRequestLog();
        modify.findViewById(R.id.top_right_text).performClick();
        // The whitespace-only name is refused at once with a toast, so no wait is needed. The
        // empty request log then shows that nothing was posted.
        assertEquals("请填写用户昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getRequestLog().isEmpty());
    }

    @Test
    public void refusedNicknameIsNotKeptButAnAcceptedOneIs() throws Exception {
        // The application's current name is kept so the test can check it survives the refusal and
        // can restore it on the server at the end.
        String before = MainApplication.getInstance().getNickName();
        ModifyTheNicknameActivity modify = Robolectric.buildActivity(ModifyTheNicknameActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_nickname_change)).setText("玉友老李");
        // signed out on another device meanwhile: the server refuses the name
        OldAccounts.post(backend, "index.php/v1/Sign/signOut", "user_token", MainApplication.getInstance().getUserToken());
        // The token the app still holds was just ended on the server, so this save is expected to
        // be refused.
        modify.findViewById(R.id.top_right_text).performClick();
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        // A refused save must leave the screen open and the application's nickname unchanged.
        assertEquals(before, MainApplication.getInstance().getNickName());

        // signed in again, the same name is accepted and kept
        OldAccounts.signIn(backend, OldAccounts.USER_PHONE);
        // The same screen and text are reused after signing in again. The test expects the click
        // to use the fresh token, so this time the save is accepted.
        modify.findViewById(R.id.top_right_text).performClick();
        waitUntil(modify::isFinishing);
        // The accepted name is also stored in the application state, not only on the server.
        assertEquals("玉友老李", MainApplication.getInstance().getNickName());

        // (the old name back, for the other tests)
        OldAccounts.post(backend, "index.php/v1/Member/setNickName", "user_token", MainApplication.getInstance().getUserToken(),
                "nick_name", before);
    }

    @Test
    public void phoneIsBoundOnlyWithTheCodeSentToIt() throws Exception {
        ChangeMoblieNumberActivity change = Robolectric.buildActivity(ChangeMoblieNumberActivity.class).setup().get();
        // Before any change, the screen shows the currently bound number in the masked form
        // asserted here.
        assertEquals("138****8000", ((TextView) change.findViewById(R.id.tv_change_old_phone)).getText().toString());
        ((EditText) change.findViewById(R.id.et_change_mobile_number_newphone)).setText("13700137000");
        Button send = change.findViewById(R.id.btn_change_mobile_phone_number_sendcode);
        // The click handler is called directly with the send button. Once a code has gone out, the
        // button text switches to a countdown that contains the seconds character.
        change.changeNumberClick(send);
        waitUntil(() -> send.getText().toString().contains("秒"));
        // smsCode asks the backend for the code it sent to the new number, so the test can enter
        // both a wrong code and the right one.
        String code = com.norteren.dadedynasty.OldScreens.smsCode(backend, "13700137000");

        // a wrong code: refused, the phone stays
        ((EditText) change.findViewById(R.id.et_change_mobile_phone_number_code)).setText(code.equals("0000") ? "1111" : "0000");
        // The code typed just before always differs from the real one: it is "1111" when the real
        // code is "0000", and "0000" otherwise.
        change.changeNumberClick(change.findViewById(R.id.btn_change_mobile_phone_number_comit));
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // After the refusal, the application still holds the original number.
        assertEquals(OldAccounts.USER_PHONE, MainApplication.getInstance().getPhone());

        ((EditText) change.findViewById(R.id.et_change_mobile_phone_number_code)).setText(code);
        change.changeNumberClick(change.findViewById(R.id.btn_change_mobile_phone_number_comit));
        waitUntil(change::isFinishing);
        // Both the application and the server's member info must report the new number.
        assertEquals("13700137000", MainApplication.getInstance().getPhone());
        assertEquals("13700137000", OldAccounts.post(backend, "index.php/v1/Member/memberInfo", "user_token",
                MainApplication.getInstance().getUserToken()).getJSONObject("info").getJSONObject("data").getString("phone"));

        // (the old phone back, for the other tests' sign-in)
        OldAccounts.post(backend, "index.php/v1/Member/sendBindPhoneSms", "phone", OldAccounts.USER_PHONE);
        // Restores the account by sending a code to the original number and binding it with that
        // code, so the next test's sign-in by OldAccounts.USER_PHONE still matches.
        OldAccounts.post(backend, "index.php/v1/Member/bindPhone", "user_token", MainApplication.getInstance().getUserToken(),
                "phone", OldAccounts.USER_PHONE, "code", com.norteren.dadedynasty.OldScreens.smsCode(backend, OldAccounts.USER_PHONE));
    }

    @Test
    public void settingsClearTheCacheAndSignOut() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.cache");
        // 2048 bytes in the cache dir give the clear-cache dialog a known size to report.
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.settingClick(setting.findViewById(R.id.tv_setting_clear_cache));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 2048 bytes are reported as 2KB, so the dialog text begins with that total.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_text)).getText().toString().startsWith("共有2KB"));
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming the dialog deletes the cache content, including the file written above.
        assertFalse(cached.exists());

        // the update check asks the server (the old update check of hepeng.checkVersionTask)
        backend.clearRequestLog();
        setting.settingClick(setting.findViewById(R.id.tv_updata));
        // Because the log was just cleared, the only way this wait can pass is by this click
        // posting the upgrade check.
        waitUntil(() -> backend.getRequestLog().contains("POST index.php/index/Sign/upgradeCheck"));

        // The token is saved before logout because logout empties it in the application, and it is
        // needed afterwards to ask the server whether the session ended.
        String token = MainApplication.getInstance().getUserToken();
        setting.settingClick(setting.findViewById(R.id.btn_setting_logout));
        waitUntil(setting::isFinishing);
        assertFalse(MainApplication.getInstance().isOnline());
        // After logout the application is offline and holds an empty token.
        assertEquals("", MainApplication.getInstance().getUserToken());
        // the session is over on the server too
        assertEquals(1, OldAccounts.post(backend, "index.php/v1/Member/memberInfo", "user_token", token).getIntValue("status"));
    }

    @Test
    public void feedbackNeedsTextAndAPhone() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View submit = feedback.findViewById(R.id.top_right_text);
        ((EditText) feedback.findViewById(R.id.et_feedback_text)).setText("希望增加翡翠手镯的尺寸筛选");
        submit.performClick();
        // With text but no phone, submit is refused synchronously with a toast.
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_phone)).setText("13800138000");
        submit.performClick();
        // With both fields filled, the request goes to the server. The success toast arrives
        // asynchronously, and the screen is finishing by then.
        waitUntil(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void selectedCollectionsAreCancelled() throws Exception {
        String token = MainApplication.getInstance().getUserToken();
        // The two goods are added directly through the API, with source ids 101 and 102, so the
        // list's content is known before the screen opens.
        OldAccounts.post(backend, "index.php/v1/Collect/addCollect", "user_token", token, "type", "0", "plat_id", "1",
                "source_id", "101", "title", "冰种翡翠手镯", "logo", "", "goods_sn", "JD0101");
        OldAccounts.post(backend, "index.php/v1/Collect/addCollect", "user_token", token, "type", "0", "plat_id", "1",
                "source_id", "102", "title", "和田玉平安扣", "logo", "", "goods_sn", "JD0102");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = collect.findViewById(R.id.lv_collect_listview);
        // The list fills asynchronously, and the wait ends once both collections are shown.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // This click comes before the row click, so the row click below is taken as a selection
        // for the delete rather than opening the goods.
        collect.collectFootprintClick(collect.findViewById(R.id.ll_collect_footprint_clear_edit));
        // the newest first: pick the plate pendant only
        View first = list.getAdapter().getView(0, null, list);
        // The item added second sits at position 0, which is the newest-first order the comment
        // above relies on.
        assertEquals("和田玉平安扣", ((TextView) first.findViewById(R.id.tv_goods_name)).getText().toString());
        first.performClick();
        collect.collectFootprintClick(collect.findViewById(R.id.btn_collect_footprint_delete));
        // Delete asks for confirmation in a dialog, and confirming it sends the cancellation of
        // the selected row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        waitUntil(() -> "已取消1个收藏".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Only the unselected item added first is left in the list.
        assertEquals("冰种翡翠手镯", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_goods_name)).getText().toString());
    }

    @Test
    public void footprintListsTheGoodsViewed() throws Exception {
        // A browsing record for source id 103 is written directly on the server, so the footprint
        // list has exactly one row.
        OldAccounts.post(backend, "index.php/v1/Record/addRecord", "user_token", MainApplication.getInstance().getUserToken(),
                "plat_id", "1", "source_id", "103", "title", "翡翠观音吊坠", "logo", "", "goods_sn", "SN00103");
        com.norteren.dadedynasty.FootPrintActivity footprint = Robolectric.buildActivity(com.norteren.dadedynasty.FootPrintActivity.class).setup().get();
        ListView list = footprint.findViewById(R.id.lv_footprint_listview);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("翡翠观音吊坠", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        row.performClick();
        // nextStarted returns the intent the row click started. The goods id in it is the
        // source_id given when the record was added.
        Intent goods = nextStarted();
        assertEquals("103", goods.getStringExtra("goods_id"));
    }

    @Test
    public void siteMessageIsReadInItsDetail() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.lv_message_listview);
        // The backend supplies more than three messages. Only row 0, the newest, is used.
        waitUntil(() -> list.getAdapter().getCount() > 3);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("您的鉴宝问题未通过审核", ((TextView) newest.findViewById(R.id.tv_item_message_title)).getText().toString());
        // The indicator is visible while the message has not been read.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_item_message_indicator).getVisibility());
        newest.performClick();
        Intent open = nextStarted();
        // The row passes the message id as the "id" extra, and the details screen below is built
        // from that same intent.
        assertEquals("503", open.getStringExtra("id"));

        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, open).setup().get();
        TextView content = details.findViewById(R.id.tv_message_details_content);
        // The content loads asynchronously, and the date is checked only after the content has
        // arrived.
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("2017-06-04 12:00", ((TextView) details.findViewById(R.id.tv_message_details_date)).getText().toString());

        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.lv_message_listview);
        waitUntil(() -> list2.getAdapter().getCount() > 3);
        settle();
        // In a freshly built list, the same newest message no longer shows the indicator once its
        // detail has been opened.
        assertEquals(View.GONE, list2.getAdapter().getView(0, null, list2).findViewById(R.id.iv_item_message_indicator).getVisibility());
    }

    @Test
    public void redCardTabsCountTheUsersCards() throws Exception {
        RedCardVoucherActivity red = Robolectric.buildActivity(RedCardVoucherActivity.class).setup().get();
        com.google.android.material.tabs.TabLayout tabs = red.findViewById(R.id.tb_red_card_tablayout);
        // Tab titles carry counts that arrive asynchronously, and each of the first two tabs ends
        // at one card.
        waitUntil(() -> "未使用(1)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        waitUntil(() -> "已使用(1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        // the expired tab loads when it comes near
        ((androidx.viewpager.widget.ViewPager) red.findViewById(R.id.vp_red_card_viewpager)).setCurrentItem(2);
        waitUntil(() -> "已过期(1)".equals(String.valueOf(tabs.getTabAt(2).getText())));
    }

    @Test
    public void avatarFromTheGalleryIsUploaded() throws Exception {
        // A 64 by 64 PNG in the cache dir is written so the gallery pick has a real file to
        // return.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonalSettingActivity personal = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        // The personal settings screen shows the same nickname that the application holds.
        assertEquals(MainApplication.getInstance().getNickName(), ((TextView) personal.findViewById(R.id.tv_personal_setting_nickname)).getText().toString());
        personal.personalSettingClicks(personal.findViewById(R.id.rl_personnal_setting_photo));
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        // Choosing the picture option in the dialog starts a pick intent for a result, which the
        // next lines capture.
        choice.findViewById(R.id.picture).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // receiveResult hands back the file Uri as if the gallery had answered, and the screen
        // then uploads that picture.
        shadowOf(personal).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        waitUntil(() -> "头像保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload succeeds, the choice dialog is no longer showing.
        assertFalse(choice.isShowing());
        String avatar = OldAccounts.post(backend, "index.php/v1/Member/memberInfo", "user_token",
                MainApplication.getInstance().getUserToken()).getJSONObject("info").getJSONObject("data").getString("avatar");
        // The server's member info must now hold an avatar address under this backend's base URL,
        // which shows the upload reached it.
        assertTrue(avatar.startsWith(backend.getBaseUrl() + "appraisal/upload?name=avatar1001"));
    }
}
