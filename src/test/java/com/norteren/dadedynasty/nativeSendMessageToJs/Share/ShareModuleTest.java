/*
 * Drives one Weibo share from ShareModule.share through ShareActivity to WBShareActivity and
 * checks the result the share screen ends with. UMShareAPI's installed-platform setting and its
 * record of the last share are test state, and tearDown resets that state after each test.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.Share;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.norteren.dadedynasty.WBShareActivity;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.ui.activity.ShareActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** NortatecUShareRN.share to Weibo: the share screen shares, Weibo comes back through WBShareActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    @After
    public void tearDown() {
        // Resets the UMShareAPI state set in the test, so SINA counting as installed does not
        // carry over into other tests.
        UMShareAPI.resetStandIn();
    }

    @Test
    public void aWeiboShareEndsWhenWeiboReturnsToTheApp() {
        UMShareAPI.setInstalled(SHARE_MEDIA.SINA, true);
        RnTestHost host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
        host.invoke(new ShareModule(host.context), "share", "和田玉手镯", "一只好镯子", "https://m.example/goods/1", "https://m.example/1.png", 2, CALLBACK);
        // share starts ShareActivity from the host activity, and its intent is then used to build
        // the screen.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        // The permission callback is called directly with a grant, and the screen then shares,
        // which UMShareAPI records as going to SINA.
        share.onRequestPermissionsResult(4113, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SHARE_MEDIA.SINA, UMShareAPI.getLastShare().getPlatform());

        WBShareActivity weibo = Robolectric.buildActivity(WBShareActivity.class).setup().get();
        // Creating WBShareActivity finishes it at once, and the share screen is left holding the
        // result code and "result" extra asserted below.
        assertTrue(weibo.isFinishing());
        assertEquals(1124, shadowOf(share).getResultCode());
        assertEquals("分享成功", shadowOf(share).getResultIntent().getStringExtra("result"));
    }
}
