/*
 * Checks how ShareAdsManager turns a share ad into a started page, against a BackendServer started
 * once for the class and set as the app's server. The first test goes through the live-chat share
 * dialog, whose ad shows only after its data loads, and taps it. The second calls onClickShareAds
 * directly with hand-built ad models. Both read the target page from the started intent through
 * pageOf.
 */
package com.norteren.dadedynasty.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nortatec.app.livechat.bean.ShareInfoModel;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.share.R;
import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;
import com.norteren.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A tap on the promo ad of the share dialog goes through ShareAdsManager to the ad's page. */
@RunWith(RobolectricTestRunner.class)
public class ShareAdsManagerTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static String pageOf(Intent intent) {
        assertEquals("jadeking://WebPage", intent.getData().getScheme() + "://" + intent.getData().getHost());
        return ARouterMapping.getInstance().getUriParameter(intent.getData().toString(), "url");
    }

    @Test
    public void adOfTheLiveShareDialogOpensItsPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareInfoModel info = new ShareInfoModel();
        info.setShareTitle("直播间");
        info.setShareUrl("https://app.vendor.example/live?id=3001");
        new LiveChatManager().share(activity, activity.getSupportFragmentManager(), info, null);
        // Runs the fragment transaction and view setup posted to the main looper so that the
        // dialog's view exists.
        ShadowLooper.idleMainLooper();
        View ad = activity.getSupportFragmentManager().findFragmentByTag("LiveChat").getView().findViewById(R.id.iv_share_ad);
        // Up to 200 rounds of 25 ms, about 5 s, for the ad request to finish off the main thread
        // and the ad to turn visible.
        for (int i = 0; i < 200 && ad.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ad.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The page comes from the server's ad data, not from the share URL set in info.
        assertEquals("https://app.vendor.example/app/page/invite.html?from=share", pageOf(intent));
    }

    @Test
    public void adWithoutUrlUsesItsParamsAndNoAdDoesNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareAdResponseModel model = new ShareAdResponseModel();
        // The model has no url of its own, so the url inside params is used, with the title
        // appended as a query parameter.
        model.setParams("{\"url\":\"https://app.vendor.example/app/page/coupon.html\",\"title\":\"专享优惠\"}");
        ShareAdsManager.onClickShareAds(activity, model);
        String page = pageOf(shadowOf(activity).getNextStartedActivity());
        assertTrue(page, page.startsWith("https://app.vendor.example/app/page/coupon.html?title="));

        // Params without a url and a null model must both start nothing; the activity and the
        // application are each checked, since either could start the page.
        model.setParams("{\"title\":\"专享优惠\"}");
        ShareAdsManager.onClickShareAds(activity, model);
        ShareAdsManager.onClickShareAds(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
