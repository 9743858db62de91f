/*
 * Drives checkVersionTask's update check against a local BackendServer whose version answer each
 * test sets through withVersion. start must come first in every test, because it creates the
 * server that tearDown stops. It then builds a bare Activity and calls zuixin. The check's network
 * and download work does not finish on the test thread, so each test polls with RnTestHost.await
 * before it checks the dialog, the toast or the started installer intent.
 */
package com.norteren.dadedynasty.hepeng;

import static com.norteren.dadedynasty.utils.VersionUpdating.UpdateTestData.forgetFileProviderRoots;
import static com.norteren.dadedynasty.utils.VersionUpdating.UpdateTestData.showingDialog;
import static com.norteren.dadedynasty.utils.VersionUpdating.UpdateTestData.withVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.utils.VersionUpdating.AppUpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The native screens' "check update": offer and install a new version, or say it is up to date. */
@RunWith(RobolectricTestRunner.class)
public class checkVersionTaskTest {

    /**
     * Set again by every start call, and tearDown stops only the last one, so a test that calls
     * start twice must stop the first server itself.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity start(String versionJson) throws Exception {
        // useForApp points the app at this server before the task is created, so the check asks
        // this server and gets the given version JSON.
        backend = BackendServer.start(withVersion(versionJson)).useForApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new checkVersionTask(activity).zuixin("zuixin");
        return activity;
    }

    @Test
    public void aNewVersionIsOfferedAndInstalledWhenAccepted() throws Exception {
        // Called before start, ahead of the download whose file the install intent later hands
        // over through the FileProvider.
        forgetFileProviderRoots();
        start("{\"latest\":\"7.5.0.0\",\"updateType\":1,\"apk\":\"files/app-update.apk\",\"md5\":\"\",\"content\":\"修复已知问题\"}");
        // The dialog appears only after the server answers, so the test polls; the instanceof
        // check also waits past any other dialog that shows first.
        RnTestHost.await("update dialog", () -> showingDialog() instanceof AppUpdateDialog);
        Dialog dialog = showingDialog();
        assertEquals("发现新版本 7.5.0.0\n修复已知问题", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // With this answer (updateType 1) the dialog still offers to update later.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_update_later).getVisibility());

        dialog.findViewById(R.id.tv_update_now).performClick();
        // The click starts the download, and the installer intent is started only once the file is
        // written, hence this second wait.
        RnTestHost.await("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file is named Nortatec.apk under a nortatec directory, whatever the server's
        // path files/app-update.apk.
        assertTrue(install.getData().getPath().endsWith("/nortatec/Nortatec.apk"));
        // lent to the installer through the FileProvider, as Android 7 and later require
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void upToDateIsToldAndABrokenDownloadIsRefused() throws Exception {
        // Here the server's latest is 7.4.0, and the check answers with the up-to-date toast
        // instead of a dialog.
        start("{\"latest\":\"7.4.0\",\"updateType\":1,\"apk\":\"files/app-update.apk\"}");
        RnTestHost.await("toast", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Stopped here because the next start replaces the field, and tearDown would then stop
        // only the new server.
        backend.stop();

        // the served file does not match the MD5 the server gives
        start("{\"latest\":\"7.5.0.0\",\"updateType\":1,\"apk\":\"files/app-update.apk\",\"md5\":\"00000000000000000000000000000000\"}");
        RnTestHost.await("update dialog", () -> showingDialog() instanceof AppUpdateDialog);
        showingDialog().findViewById(R.id.tv_update_now).performClick();
        RnTestHost.await("refused", () -> "文件损坏!".equals(ShadowToast.getTextOfLatestToast()));
        // No intent was queued at all: neither the up-to-date answer nor the refused download
        // started anything.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
