/*
 * Checks the click delegate's long-press path on a bare activity. The test uploads a video object
 * to the local backend, long-presses a model that points at it and picks the save choice in the
 * download dialog. It then follows the listener's callbacks until the download either finishes or
 * fails.
 */
package com.nortatec.app.svideo.impl;

import static com.nortatec.app.svideo.SVideoTestSupport.startBackend;
import static com.nortatec.app.svideo.SVideoTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.DownLoadFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.listener.SmallVideoDownLoadListener;

import com.norteren.backend.BackendServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A long press through the click delegate offers the download choices and saves through the storage. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoClickDelegateTest {

    @Test
    public void aVideoLongPressOffersSavingTheVideoAndReportsTheDownload() throws Exception {
        BackendServer backend = startBackend();
        // the video's object in the cloud storage
        HttpURLConnection put = (HttpURLConnection) new URL(backend.getBaseUrl() + "video/sv-1004.mp4").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(new byte[] {1, 2, 3});
        assertEquals(200, put.getResponseCode());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmallVideoModel video = new SmallVideoModel();
        video.setId(1004);
        video.setUrl("https://res.example/video/sv-1004.mp4");
        video.setPicturesUrl(Collections.singletonList("https://res.example/img/sv-1004.png"));
        // Synchronized because the listener may be called from another thread while the test
        // thread reads the list; every callback kept becomes a string in arrival order.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        SmallVideoDownLoadListener listener = new SmallVideoDownLoadListener() {
            @Override
            public void callback(Object result) {
                events.add(String.valueOf(result));
            }

            @Override
            public void sendProgress(long progress) {
            }

            @Override
            public void downloadFinish(String uriString, String filePath) {
                events.add("finished");
            }

            @Override
            public void downloadError(String msg) {
                events.add("error:" + msg);
            }

            @Override
            public void sendCurrentPosition(int position) {
            }
        };

        // The delegate shows its dialog through the given fragment manager; idling the main looper
        // commits it so it can be found under the downloadDialog tag.
        SmallVideoClickDelegate.getInstance().videoLongPress(activity, video, activity.getSupportFragmentManager(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        DownLoadFragment choices = (DownLoadFragment) activity.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        assertNotNull(choices);
        View save = choices.getView().findViewById(R.id.tv_sv_com_download_video);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();

        // The loading signal must already be the first event right after the click, before any
        // download result arrives.
        assertEquals(SmallVideoComClickImpl.SHOW_LOADING, events.get(0));
        // the object is fetched from the cloud storage and the caller told it is finished
        waitUntil("download answered", () -> events.contains("finished") || events.contains("error:下载失败"));
        assertEquals(-1, events.indexOf("error:下载失败"));
        backend.stop();
    }
}
