/*
 * Tests run ShareActivity under Robolectric with a share intent built from extras, then read what
 * UMShareAPI recorded and what result the activity set. Before each test, setUp clears the
 * recorded UMShareAPI state and the debounce HINTS array. Each test marks which SHARE_MEDIA values
 * count as installed and may set a reply. It then calls start(), which denies every requested
 * permission; the shares still run after that. The tests check the recorded platform and content,
 * the result code (1124 success, 1125 cancel, 1126 failure), the toast text and whether the
 * activity is finishing.
 */
package com.norteren.dadedynasty.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nortatec.lib.share.fragment.ShareDialogFragment;
import com.umeng.socialize.ShareRecord;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** ShareActivity as IntentModule starts it: shares from its extras, answers with 1124 / 1125 / 1126. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Before
    public void setUp() {
        // Tests read getLastShare and count getShares, and cancelFailureAndUnknownPlatform expects
        // exactly two shares, so the recorded state is reset before every test.
        UMShareAPI.resetStandIn();
        // HINTS is a static array, so it outlives each test; zeroing it keeps one test's clicks
        // from carrying into the next.
        java.util.Arrays.fill(com.nortatec.lib.basekit.listener.DebounceOnClickListener.HINTS, 0);
    }

    /**
     * Builds the activity through setup(), which must have requested permissions with code 4113.
     * Every requested permission is answered as denied, and the main looper is drained so work
     * posted by the result handler has run before the caller asserts.
     */
    private ShareActivity start(Intent intent) {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4113, request.requestCode);
        // The grants array needs one entry per requested permission, so its length is taken from
        // the request and every entry is PERMISSION_DENIED.
        int[] grants = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(grants, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(4113, request.requestedPermissions, grants);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The extra keys, "platfromId" included, are spelled as the activity reads them. In these
     * tests 3 gives SHARE_MEDIA.QQ, 2 gives SINA, 4 gives QZONE, and -1 gives no platform.
     */
    private static Intent share(int platformId) {
        return new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("title", "和田玉手镯").putExtra("desc", "直播间好物推荐").putExtra("url", "https://app.vendor.example/live?id=3001")
                .putExtra("thumb", "https://img.example/logo.png").putExtra("platfromId", platformId);
    }

    @Test
    public void sharesToQQAndAnswersSuccess() {
        // Only QQ is marked installed and no reply is set, so the share succeeds.
        UMShareAPI.setInstalled(SHARE_MEDIA.QQ, true);
        ShareActivity activity = start(share(3));
        // Each extra from share() must reach the share record unchanged: url, title, description
        // and thumb.
        ShareRecord record = UMShareAPI.getLastShare();
        assertEquals(SHARE_MEDIA.QQ, record.getPlatform());
        assertEquals("https://app.vendor.example/live?id=3001", record.getUrl());
        assertEquals("和田玉手镯", record.getTitle());
        assertEquals("直播间好物推荐", record.getDescription());
        assertEquals("https://img.example/logo.png", record.getThumb());
        assertEquals(1124, shadowOf(activity).getResultCode());
        assertEquals("分享成功", shadowOf(activity).getResultIntent().getStringExtra("result"));
        // the client's return closes the screen
        activity.onActivityResult(10103, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFailureAndUnknownPlatform() {
        UMShareAPI.setInstalled(SHARE_MEDIA.SINA, true);
        // With the CANCEL reply the SINA share answers 1125 and the activity finishes without any
        // further call.
        UMShareAPI.setReply(UMShareAPI.Reply.CANCEL);
        ShareActivity weibo = start(share(2));
        assertEquals(SHARE_MEDIA.SINA, UMShareAPI.getLastShare().getPlatform());
        assertEquals(1125, shadowOf(weibo).getResultCode());
        assertTrue(weibo.isFinishing());

        // QZone without the QQ client: the share fails
        ShareActivity qzone = start(share(4));
        assertEquals(SHARE_MEDIA.QZONE, UMShareAPI.getLastShare().getPlatform());
        assertEquals(1126, shadowOf(qzone).getResultCode());
        assertEquals("分享失败，可能是未安装对应的app，请安装", ShadowToast.getTextOfLatestToast());

        ShareActivity none = start(share(-1));
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        assertEquals(2, UMShareAPI.getShares().size());
    }

    @Test
    public void nativeTypeOpensTheShareDialog() {
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        // With type "native" the activity opens the share dialog instead of sharing at once, and
        // it stays open until a channel is picked.
        Intent intent = share(0).putExtra("type", "native").putExtra("logo", "https://img.example/logo.png");
        ShareActivity activity = start(intent);
        ShareDialogFragment dialog = (ShareDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShareDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        // the first channel of the grid is WeChat
        androidx.recyclerview.widget.RecyclerView grid = dialog.getView().findViewById(com.nortatec.lib.share.R.id.recycler_view);
        // Measuring and laying out the grid by hand gives it child views, so getChildAt(0) returns
        // the first channel cell.
        grid.measure(1080, 1600);
        grid.layout(0, 0, 1080, 1600);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Clicking the icon of the first cell shares to WEIXIN, which is marked installed, so the
        // result is 1124 and the activity finishes.
        grid.getChildAt(0).findViewById(com.nortatec.lib.share.R.id.iv_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.getLastShare().getPlatform());
        assertEquals(1124, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
