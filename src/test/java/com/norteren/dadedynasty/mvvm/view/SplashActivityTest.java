/*
 * Runs SplashActivity, and the BusinessActivity it opens, against a BackendServer that serves
 * files from a temporary data directory. The directory is created and served once per class, but
 * setUp copies stubs/backend-data over it before each test, overwriting any stub file an earlier
 * test rewrote with write. SpUtil's singleton is reset and both permissions are granted every
 * time; tests needing a fake clock or a denial set that up themselves. Network and disk work runs
 * on other threads, so waitFor pumps the main looper and polls, and tearDown undoes any
 * TestScheduler installed for RxJava.
 */
package com.norteren.dadedynasty.mvvm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.ExtraAction;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.splash.SplashPicCheckService;
import com.norteren.dadedynasty.splash.SplashUtil;
import com.norteren.dadedynasty.ui.activity.BusinessActivity;
import com.norteren.dadedynasty.utils.Constants;
import com.norteren.dadedynasty.utils.PreferenceUtil;
import com.norteren.dadedynasty.utils.SpUtil;
import com.norteren.dadedynasty.utils.VersionUpdating.UpdateTestData;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowLooper;

/**
 * SplashActivity against the backend stand-in (a copy of stubs/backend-data per test class):
 * launcher, ad countdown, next page, launch action, permission, update download, config failure.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static BackendServer server;
    /**
     * Directory the server reads from; tests change files in it, and setUp restores the stub
     * copies.
     */
    private static File data;

    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        data = Files.createTempDirectory("backend-data").toFile();
        server = BackendServer.start(data).useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // REPLACE_EXISTING lets the copy overwrite files left by the previous test instead of
        // failing on them.
        copyDir(new File("stubs/backend-data").toPath(), data.toPath());
        app = RuntimeEnvironment.getApplication();
        // SpUtil keeps the preferences of the first test's Application; each test starts empty.
        Field instance = SpUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server.clearRequestLog();
        // Granted by default so the splash gets past its permission request; the denial test takes
        // them back itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Null restores RxJava's default computation scheduler, so a test clock installed by one
        // test cannot hold up timers in the next.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void launcherShowsTheAdCountsDownAndOpensBusiness() throws Exception {
        // The service caches the stand-in's ad picture; the next start shows it.
        Robolectric.buildService(SplashPicCheckService.class).create().startCommand(0, 1);
        waitFor(() -> SplashUtil.getSplashPicAbsolutePath() != null);
        TestScheduler clock = new TestScheduler();
        // From here every computation scheduler request returns the test clock, so countdown time
        // passes only on triggerActions or advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TextView skip = splash.findViewById(R.id.splash_count_down_btn);
        // The countdown subscribes on an io thread; its first tick is due at once.
        waitFor(() -> {
            clock.triggerActions();
            return skip.getVisibility() == View.VISIBLE && "跳过 3s".equals(skip.getText().toString());
        });
        // One second on the clock: the label goes from 3 s to 2 s, and no next page is started
        // yet.
        idle(clock, 1);
        assertEquals("跳过 2s", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Two more seconds make 3 s in all; the countdown ends, BusinessActivity is started and
        // the splash finishes.
        idle(clock, 2);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NortatecRn", next.getStringExtra("moduleName"));
        assertTrue(splash.isFinishing());
        // The RN host opens with an empty RN view.
        ActivityController<BusinessActivity> business = Robolectric.buildActivity(BusinessActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        // Torn down so the RN host does not outlive the test.
        business.pause().stop().destroy();
    }

    @Test
    public void aRoomMessageBroadcastTwiceReachesJsOnce() throws Exception {
        ActivityController<BusinessActivity> business = Robolectric.buildActivity(BusinessActivity.class).setup();
        // The test host records the events sent to JS, which host.events reads back.
        RnTestHost host = RnTestHost.start(business.get());
        // Ids m1, m1, m2: the repeated m1 is dropped, leaving two events.
        for (String id : new String[]{"m1", "m1", "m2"}) {
            app.sendBroadcast(new Intent("com.nortatec.msg.content").setPackage(app.getPackageName())
                    .putExtra("type", "groupchat").putExtra("id", id)
                    .putExtra("from", "live1001@conference.xmpp.example/翡翠迷").putExtra("body", "这块料子真好"));
            // Each broadcast is delivered through the main looper, so it is idled after every
            // send.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, host.events("msgBroadcast").size());
        business.pause().stop().destroy();
    }

    @Test
    public void withoutAnAdBusinessOpensRightAfterTheVersionCheck() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no countdown shown, BusinessActivity follows the version check; the request log
        // confirms the check was made.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(BusinessActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_count_down_btn).getVisibility());
        assertTrue(server.getRequestLog().contains("POST v1/version/check"));
    }

    @Test
    public void launchActionComesFromTheDataUriOrElseFromTheExtras() throws Exception {
        // Both a data URI and extras are given; the URI wins for the data, while the from extra is
        // still kept.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jadeking://open?scene=GoodsDetail&params=7"))
                .putExtra(Constants.INTENT_EXT, "ignored").putExtra(Constants.INTENT_FROM, "FROM_PUSH");
        ExtraAction fromLink = launchAction(link);
        assertEquals("ACTION_OPEN_PAGE", fromLink.getAction());
        // The URI's scene and params queries become navigate and params in the JSON data:
        // scene=GoodsDetail and params=7 give navigate GoodsDetail and params "7".
        JSONObject wakeUp = JSON.parseObject(fromLink.getData());
        assertEquals("GoodsDetail", wakeUp.getString("navigate"));
        assertEquals("7", wakeUp.getString("params"));
        assertEquals("FROM_PUSH", fromLink.getFrom());

        // Without a URI the INTENT_EXT string is passed through as the data unchanged, and from
        // stays null.
        ExtraAction fromExt = launchAction(new Intent().putExtra(Constants.INTENT_EXT, "{\"newUrl\":\"x\"}"));
        assertEquals("{\"newUrl\":\"x\"}", fromExt.getData());
        assertNull(fromExt.getFrom());

        // A from extra alone still gives ACTION_OPEN_PAGE with null data; an intent with neither
        // gives no action at all.
        ExtraAction fromOnly = launchAction(new Intent().putExtra(Constants.INTENT_FROM, "FROM_AD"));
        assertEquals("ACTION_OPEN_PAGE", fromOnly.getAction());
        assertNull(fromOnly.getData());
        assertNull(launchAction(new Intent()));
    }

    @Test
    public void permissionDeniedForGoodOpensTheSettingsAndUnpacksNothing() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The permission request runs in a fragment tagged XXPermissions, so the test delivers its
        // result by hand; -1 is PackageManager.PERMISSION_DENIED for each of the two permissions.
        Fragment request = splash.getFragmentManager().findFragmentByTag("XXPermissions");
        assertNotNull(request);
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // The start stops at the settings screen: no version check request reaches the server.
        assertFalse(server.getRequestLog().contains("POST v1/version/check"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        UpdateTestData.forgetFileProviderRoots();
        // Only this test's copy of version.json changes; setUp restores it for the next test.
        write("version.json", "{\"latest\":\"9.0.0.0\",\"updateType\":1,\"apk\":\"files/app-update.apk\",\"md5\":\"\"}");
        // Lets the app's install-permission check pass, so the installer intent is started.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A dialog shows first, and the installer intent follows without any tap.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.norteren.dadedynasty.fileProvider", install.getData().getAuthority());
        File apk = new File(app.getCacheDir(), "update/Nortatec.apk");
        // A byte-for-byte comparison of the served APK with the copy in the cache dir's
        // update/Nortatec.apk shows the whole file was downloaded.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(data, "files/app-update.apk").toPath()), Files.readAllBytes(apk.toPath())));
        // The splash stays open while the installer is shown.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aFailedConfigLoadKeepsTheOldConfigAndTheStartGoesOn() throws Exception {
        // Invalid JSON for this test only; setUp restores the stub file.
        write("app_config.json", "not json");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Also waited for, so the start's later requests have been made before the stored config
        // is checked.
        waitFor(() -> server.getRequestLog().contains("GET v1/version/examine"));
        ShadowLooper.idleMainLooper();
        // appConfig stays unset: nothing from the failed load was saved.
        assertNull(PreferenceUtil.getString("appConfig", null));
        assertEquals(BusinessActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds SplashActivity with the intent, reads its private mExtraAction by reflection and
     * destroys it, so each call leaves no running activity behind.
     */
    private ExtraAction launchAction(Intent intent) throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Field field = SplashActivity.class.getDeclaredField("mExtraAction");
        field.setAccessible(true);
        ExtraAction action = (ExtraAction) field.get(controller.get());
        controller.destroy();
        return action;
    }

    private static void idle(TestScheduler clock, int seconds) {
        // advanceTimeBy runs the timer actions due in that span, and the looper then applies the
        // UI updates they posted to the main thread.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (network and disk work run on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s and puts the server's request log into the error to show how far the
        // start got; the 20 ms sleep lets the other threads work between checks.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s; backend requests: " + server.getRequestLog());
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void write(String name, String content) throws Exception {
        Files.write(new File(data, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static void copyDir(Path from, Path to) throws Exception {
        // Files.walk visits a directory before its contents, so each directory is created before
        // its files are copied into it; relativize and resolve map stubs/backend-data/a/b to
        // data/a/b.
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
