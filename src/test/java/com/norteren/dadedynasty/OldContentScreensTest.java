/*
 * Drives the old article, video, channel, find-tab and photo-viewer screens under Robolectric,
 * against one BackendServer started for the whole class and stopped after it. Each test builds its
 * screen and triggers clicks through the activities' own click handlers. It then uses
 * OldScreens.waitUntil to wait for asynchronous backend replies before asserting on views, the
 * backend's request log, started intents, toasts or broadcasts. Tests that need a session call
 * signIn, which goes through the real login screen; the @After step clears the session, so tests
 * that expect a signed-out user do not depend on run order.
 */
package com.norteren.dadedynasty;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.GoodsDetail.PhotoViewActivity;
import com.norteren.dadedynasty.findfragment.FindPhotoTextFragment;
import com.norteren.dadedynasty.findfragment.FindRecommendFragment;
import com.norteren.dadedynasty.findfragment.FindVedioFragment;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The old content screens: article and video details with like / collect / share, channels, the find tabs, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class OldContentScreensTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once per class and pointed at by the app, so every screen in these tests loads
        // its data from it.
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void signOut() {
        // Resets the session fields signIn stores, so likeWithoutSignInOpensTheLoginScreen sees a
        // signed-out user whatever test ran before it.
        MainApplication.getInstance().setOnline(false);
        MainApplication.getInstance().setUserToken("");
    }

    /** Signs in the data file's first user through the old API, as the login screen does. */
    private static void signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800138000");
        login.loginClick(login.findViewById(R.id.btn_login_testgetcode));
        TextView sendCode = login.findViewById(R.id.btn_login_testgetcode);
        // The button switches to a countdown containing 秒 only after the code request succeeded;
        // reading the code from the backend before that would find none.
        waitUntil(() -> sendCode.getText().toString().contains("秒"));
        ((TextView) login.findViewById(R.id.et_login_code)).setText(OldScreens.smsCode(backend, "13800138000"));
        login.loginClick(login.findViewById(R.id.btn_login_login));
        // A successful sign-in finishes the login screen, so waiting on it ensures the session is
        // stored before the caller continues.
        waitUntil(login::isFinishing);
    }

    private static ArticleDetailsInfoActivity openArticle(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsInfoActivity.class)
                .putExtra("article_id", id).putExtra("article_name", "");
        ArticleDetailsInfoActivity activity = Robolectric.buildActivity(ArticleDetailsInfoActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_article_details_info_title);
        // The title is filled from the backend reply, so a non-empty title marks the article as
        // loaded.
        waitUntil(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void articleLoadsAndLikeAndCollectAreKept() throws Exception {
        signIn();
        ArticleDetailsInfoActivity activity = openArticle("201");
        assertEquals("如何看懂翡翠的种水", ((TextView) activity.findViewById(R.id.tv_article_details_info_title)).getText().toString());
        assertEquals("翡翠课堂", ((TextView) activity.findViewById(R.id.tv_article_details_info_name)).getText().toString());
        // the other articles of the channel are recommended below
        assertEquals(2, ((ListView) activity.findViewById(R.id.mlv_article_details_info_listview)).getAdapter().getCount());

        RadioButton zan = activity.findViewById(R.id.rb_article_details_info_zan);
        assertEquals("12", zan.getText().toString());
        // Checking the button first mimics a real tap, where a RadioButton becomes checked before
        // its click handler runs; the handler then sends the like and the count goes from 12 to
        // 13.
        zan.setChecked(true);
        activity.articleDetailsClick(zan);
        waitUntil(() -> "13".equals(zan.getText().toString()));
        RadioButton collect = activity.findViewById(R.id.rb_article_details_info_collect);
        collect.setChecked(true);
        activity.articleDetailsClick(collect);
        // Collecting changes nothing to wait on in the view, so the test waits until the backend
        // has logged the addCollect request.
        waitUntil(() -> backend.getRequestLog().contains("POST index.php/v1/Collect/addCollect"));

        // opened again, the article shows the user's like and collection
        ArticleDetailsInfoActivity again = openArticle("201");
        RadioButton zanAgain = again.findViewById(R.id.rb_article_details_info_zan);
        // This second load takes its checked state and count from the backend, showing the like
        // and collection were stored for the user and not only drawn.
        assertTrue(zanAgain.isChecked());
        assertEquals("13", zanAgain.getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_article_details_info_collect)).isChecked());

        // a second tap on like takes it back
        again.articleDetailsClick(zanAgain);
        // The button was left checked; the handler itself treats the tap as taking the like back,
        // decrementing 13 to 12 and unchecking it.
        waitUntil(() -> "12".equals(zanAgain.getText().toString()));
        assertFalse(zanAgain.isChecked());
    }

    @Test
    public void likeWithoutSignInOpensTheLoginScreen() throws Exception {
        ArticleDetailsInfoActivity activity = openArticle("202");
        // Cleared after the article loaded, so the log afterwards holds only requests caused by
        // the like tap.
        backend.clearRequestLog();
        RadioButton zan = activity.findViewById(R.id.rb_article_details_info_zan);
        zan.setChecked(true);
        activity.articleDetailsClick(zan);
        // Without a session the handler undoes the check itself and opens the login screen instead
        // of calling the backend.
        assertFalse(zan.isChecked());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(backend.getRequestLog().contains("POST index.php/v1/Article/clickZan/"));
    }

    @Test
    public void shareOffersTheArticlePage() throws Exception {
        ArticleDetailsInfoActivity activity = openArticle("201");
        activity.articleDetailsClick(activity.findViewById(R.id.ib_article_details_info_share));
        // The shared page is the article's H5 address, built from its id 201.
        assertTrue(((UMWeb) UMShareAPI.getLastBoard().getMedia()).getUrl().endsWith("h5/article.html?id=201"));
        // the channel link opens the article's channel
        activity.articleDetailsClick(activity.findViewById(R.id.tv_article_details_info_pindao));
        Intent channel = nextStarted();
        assertEquals(ChannelActivity.class.getName(), channel.getComponent().getClassName());
        // Article 201's channel id is passed on as the cat_id extra.
        assertEquals("1", channel.getStringExtra("cat_id"));
    }

    @Test
    public void channelListsItsArticlesAndVideoDetailsLoad() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("cat_id", "2").putExtra("cat_name", "名家访谈").putExtra("cat_desc", "走近玉雕名家");
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        ListView list = channel.findViewById(R.id.mlv_channel_listview);
        // Two articles belong to channel 2; the count is polled because the list fills
        // asynchronously.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // The channel name from the cat_name extra is shown wrapped in brackets.
        assertEquals("[名家访谈]", ((TextView) channel.findViewById(R.id.tv_channel_pindao)).getText().toString());

        Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoViewDetailsActivity.class).putExtra("article_id", "203");
        VideoViewDetailsActivity details = Robolectric.buildActivity(VideoViewDetailsActivity.class, video).setup().get();
        TextView title = details.findViewById(R.id.tv_viedeo_details_info_title);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("王东光：一块石头的三年", title.getText().toString());
        assertEquals("40", ((RadioButton) details.findViewById(R.id.rb_viedeo_details_info_zan)).getText().toString());
    }

    @Test
    public void photoViewerPagesThroughAndSavesThePictures() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putStringArrayListExtra("PicResources", new ArrayList<>(Arrays.asList(
                        backend.getBaseUrl() + "files/old/goods_1.png", backend.getBaseUrl() + "files/old/goods_2.png")))
                .putExtra("CurrentItem", 1);
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        TextView counter = activity.findViewById(R.id.counter);
        // The counter is one-based: CurrentItem 1 of two pictures shows 2/2, and moving to page 0
        // then shows 1/2.
        assertEquals("2/2", counter.getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());

        // a long press offers to save the picture: the gallery is told of the saved file
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; with no ACTION_UP the press is still held when the long-press
        // timeout runs out.
        pager.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper 100 ms past the long-press timeout so the delayed long-press
        // callback runs and shows the save dialog.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.current_picture).performClick();
        // Saving runs asynchronously; both the success toast and the media-scanner broadcast must
        // appear before the file can be checked.
        waitUntil(() -> "成功保存至手机相册".equals(ShadowToast.getTextOfLatestToast())
                && !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scanned file must exist and be non-empty, so the picture was actually fetched and
        // written.
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }

    /** The rows (without header and footer) of a find tab's list, or of its first channel page. */
    private static int rows(Fragment tab, int listId) {
        // A tab with child fragments shows channel pages, so its first page holds the list; a tab
        // without children holds the list itself.
        Fragment page = tab.getChildFragmentManager().getFragments().isEmpty() ? tab : tab.getChildFragmentManager().getFragments().get(0);
        ListView list = page.getView().findViewById(listId);
        // ListView.getCount includes header and footer views; with 1 header, 1 footer and a count
        // of 5 this returns 3 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void findTabsListTheirChannelsArticles() throws Exception {
        Fragment photo = FindPhotoTextFragment.newInstance(""), video = FindVedioFragment.newInstance(""), top = FindRecommendFragment.newInstance("");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // All three tabs share the host's content container; commitNow creates their views
        // synchronously, so findViewById and rows work right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, photo)
                .add(android.R.id.content, video).add(android.R.id.content, top).commitNow();
        TabLayout channels = host.findViewById(R.id.tb_find_photo_text_tablayout);
        // All four conditions are polled together because each tab loads its data independently: 2
        // channel tabs, 3 photo-text rows, 1 video row and 2 recommended rows.
        waitUntil(() -> channels.getTabCount() == 2 && rows(photo, R.id.mlv_video_and_photo_listview) == 3
                && rows(video, R.id.mlv_video_and_photo_listview) == 1 && rows(top, R.id.mlv_find_recommend_listview) == 2);
        assertEquals("翡翠课堂", channels.getTabAt(0).getText().toString());
        assertEquals("名家访谈", ((TabLayout) host.findViewById(R.id.tb_find_video_tablayout)).getTabAt(0).getText().toString());
    }
}
