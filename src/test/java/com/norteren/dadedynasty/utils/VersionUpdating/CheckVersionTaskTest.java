/*
 * Tests run CheckVisionMoudle.checkAppVision through RnTestHost against a BackendServer whose data
 * folder holds the version answer written by withVersion. check() starts the backend and the host,
 * then invokes the check. Each test waits with RnTestHost.await for what the flow leaves behind: a
 * dialog, a toast, a started activity, an unpacked file or the stored version. With updateType 1
 * an APK is downloaded and handed to the installer, and with updateType 2 zip packs are unpacked
 * under the bundle folder. A "latest" of 7.4.0 leaves no dialog, and a stopped server gives a
 * toast.
 */
package com.norteren.dadedynasty.utils.VersionUpdating;

import static com.norteren.dadedynasty.utils.VersionUpdating.UpdateTestData.forgetFileProviderRoots;
import static com.norteren.dadedynasty.utils.VersionUpdating.UpdateTestData.showingDialog;
import static com.norteren.dadedynasty.utils.VersionUpdating.UpdateTestData.withVersion;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.nativeSendMessageToJs.CheckVision.CheckVisionMoudle;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The RN update check (CheckVision.checkAppVision): new app, resource update, up to date, server down. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTaskTest {

    /**
     * Set only by check(); every test must call check, since tearDown stops the backend without a
     * null test.
     */
    private BackendServer backend;
    private RnTestHost host;

    /**
     * Writes the version JSON into a fresh data folder through withVersion, then runs the check
     * against it.
     */
    private void check(String versionJson) throws Exception {
        check(withVersion(versionJson));
    }

    /**
     * Taking a folder lets a test add served files first, as the files-only zip test does, before
     * the server starts.
     */
    private void check(File data) throws Exception {
        backend = BackendServer.start(data).useForApp();
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
        host.invoke(new CheckVisionMoudle(host.context), "checkAppVision");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aNewAppVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        forgetFileProviderRoots();
        // updateType 1 points "apk" at a path inside the data folder, and the md5 is empty.
        check("{\"latest\":\"7.5.0.0\",\"updateType\":1,\"apk\":\"files/app-update.apk\",\"md5\":\"\",\"content\":\"修复已知问题\"}");
        // The dialog appears only after the server's answer has been handled, so the test waits
        // for it rather than checking at once.
        RnTestHost.await("update dialog", () -> showingDialog() instanceof SingleChoiceDialog);
        Dialog dialog = showingDialog();
        assertEquals("发现新版本 7.5.0.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());

        // tv_ok starts the download. The installer intent appears only once it has finished.
        dialog.findViewById(R.id.tv_ok).performClick();
        RnTestHost.await("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI. The bytes read back through the ContentResolver
        // must equal the served file, which shows the whole file was downloaded.
        assertEquals("content", install.getData().getScheme());
        assertArrayEquals(Files.readAllBytes(new File(backend.getDataDir(), "files/app-update.apk").toPath()),
                RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()).readAllBytes());
        // The new version is kept under "version" in the "NortatecRn" preferences.
        assertEquals("7.5.0.0", RuntimeEnvironment.getApplication().getSharedPreferences("NortatecRn", Context.MODE_PRIVATE).getString("version", ""));
    }

    @Test
    public void aResourceUpdateIsDownloadedAndUnpackedIntoTheBundleFolder() throws Exception {
        check("{\"latest\":\"7.4.0.5\",\"updateType\":2,\"content\":\"新活动页面\",\"packs\":[{\"name\":\"hotfix\",\"file\":\"files/hotfix.android.zip\",\"md5\":\"\"}]}");
        RnTestHost.await("update dialog", () -> showingDialog() instanceof SingleChoiceDialog);
        showingDialog().findViewById(R.id.tv_ok).performClick();
        // The pack named "hotfix" must end up under /nortatec/bundle/hotfix beneath getSDPath.
        File unpacked = new File(CommonUtils.getSDPath(RuntimeEnvironment.getApplication()) + "/nortatec/bundle/hotfix/README.txt");
        // Unpacking is awaited before the stored version, and the success toast is read last.
        RnTestHost.await("unpacked", unpacked::isFile);
        RnTestHost.await("kept", () -> "7.4.0.5".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("NortatecRn", Context.MODE_PRIVATE).getString("version", "")));
        assertEquals("资源更新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResourcePackWithoutFolderEntriesIsUnpackedToo() throws Exception {
        // zip tools often list only the files, not their folders
        File data = withVersion("{\"latest\":\"7.4.0.5\",\"updateType\":2,\"content\":\"新活动页面\",\"packs\":[{\"name\":\"hotfix\",\"file\":\"files/hotfix-files-only.zip\",\"md5\":\"\"}]}");
        // The zip holds one file entry and no "hotfix/" folder entry, so unpacking must create the
        // parent folder itself.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "files/hotfix-files-only.zip")))) {
            zip.putNextEntry(new ZipEntry("hotfix/README.txt"));
            zip.write("新活动页面".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        check(data);
        RnTestHost.await("update dialog", () -> showingDialog() instanceof SingleChoiceDialog);
        showingDialog().findViewById(R.id.tv_ok).performClick();
        File unpacked = new File(CommonUtils.getSDPath(RuntimeEnvironment.getApplication()) + "/nortatec/bundle/hotfix/README.txt");
        RnTestHost.await("unpacked", unpacked::isFile);
        // The file must hold exactly the UTF-8 bytes written into the entry.
        assertEquals("新活动页面", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        RnTestHost.await("kept", () -> "7.4.0.5".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("NortatecRn", Context.MODE_PRIVATE).getString("version", "")));
    }

    @Test
    public void aFailedAppDownloadTakesAwayTheProgressDialog() throws Exception {
        // The data folder holds no file at this path, so the download fails.
        check("{\"latest\":\"7.5.0.0\",\"updateType\":1,\"apk\":\"files/app-missing.apk\",\"md5\":\"\",\"content\":\"修复已知问题\"}");
        RnTestHost.await("update dialog", () -> showingDialog() instanceof SingleChoiceDialog);
        showingDialog().findViewById(R.id.tv_ok).performClick();
        // The ProgressDialog is already showing when performClick returns, before any download
        // result.
        assertTrue(showingDialog() instanceof ProgressDialog);
        // Once the failure toast is up, no dialog is left showing and no installer has been
        // started.
        RnTestHost.await("failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(showingDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void upToDateShowsNothingAndAServerDownSaysSo() throws Exception {
        // The answer carries "latest" 7.4.0 and no content, and the flow shows no dialog for it.
        check("{\"latest\":\"7.4.0\",\"updateType\":1,\"apk\":\"files/app-update.apk\"}");
        // The request log proves the upgradeCheck POST reached the server before the test looks
        // for a dialog.
        RnTestHost.await("answered", () -> backend.getRequestLog().contains("POST index.php/index/Sign/upgradeCheck"));
        // One more second of main-looper time lets any dialog posted after the answer appear
        // before asserting that none did.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(showingDialog());

        // The check is run again on the same host with the server stopped. It must end in the
        // connection-failure toast and leave no dialog.
        backend.stop();
        host.invoke(new CheckVisionMoudle(host.context), "checkAppVision");
        RnTestHost.await("toast", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(showingDialog());
    }
}
