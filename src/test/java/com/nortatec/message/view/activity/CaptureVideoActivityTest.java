package com.nortatec.message.view.activity;

import static com.nortatec.message.MessageTestSupport.loginIM;
import static com.nortatec.message.MessageTestSupport.nextStartedActivity;
import static com.nortatec.message.MessageTestSupport.openRoute;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nortatec.lib.im.IMMessageWrapper;
import com.nortatec.lib.im.constant.IMMsgStatusEnum;
import com.nortatec.lib.im.constant.IMMsgTypeEnum;
import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.R;
import com.nortatec.message.common.MsgRouter;
import com.netease.nimlib.standin.IMServer;
import com.norteren.backend.BackendServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * Capturing (/Message/CaptureVideo, opened by the session's record button): a tap takes a photo, a hold records a
 * video; the result's extras are what the session's bottom bar sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCaptureCamera.class)
public class CaptureVideoActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        // one back camera, 90 degrees, with a 720p recording profile
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(15, CamcorderProfile.QUALITY_720P, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 44100, 2));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
        ShadowCamera.clearCameraInfo();
        ShadowCamcorderProfile.reset();
    }

    /** The capture screen with its preview surface up (the camera opens then). */
    private static CaptureVideoActivity start(Intent intent) {
        CaptureVideoActivity activity = Robolectric.buildActivity(CaptureVideoActivity.class, intent).setup().get();
        SurfaceView surface = activity.findViewById(R.id.videoView);
        activity.surfaceCreated(surface.getHolder());
        return activity;
    }

    /** Presses the record button for that long. */
    private static void press(View button, long millis) {
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        long up = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    @Test
    public void aTapTakesAPhotoThatTheSessionSendsAsAnImage() throws Exception {
        loginIM("kf001");
        IMServer.get().putUser("buyer001", "翡翠买家", null, null, null, null, null, null, null);
        MessageSessionActivity session = openRoute(ARouter.getInstance().build(MsgRouter.MESSAGE_SESSION)
                .withString(MessageSessionActivity.EXTRA_SESSION_ID, "buyer001"), MessageSessionActivity.class);
        click(session.findViewById(R.id.btn_record));
        Intent capture = nextStartedActivity();
        assertNotNull("capture screen not opened", capture);
        assertEquals(CaptureVideoActivity.class.getName(), capture.getComponent().getClassName());

        CaptureVideoActivity activity = start(capture);
        press(activity.findViewById(R.id.record_btn), 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_confirm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picture_view).getVisibility());
        com.nortatec.message.MessageTestSupport.savePng(activity, "message_capture_photo");
        click(activity.findViewById(R.id.iv_confirm));
        waitUntil("result", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra(CaptureVideoActivity.EXTRA_DATA_SHORT_CLICK, false));
        String photo = result.getStringExtra(CaptureVideoActivity.EXTRA_DATA_FILE_NAME);
        assertTrue(photo, new File(photo).isFile());

        // the session's bottom bar reads the result and sends the photo
        shadowOf(session).receiveResult(capture, Activity.RESULT_OK, result);
        RecyclerView list = session.findViewById(R.id.message_list_view);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<IMMessageWrapper, ?> adapter = (BaseQuickAdapter<IMMessageWrapper, ?>) list.getAdapter();
        waitUntil("image sent", () -> {
            for (IMMessageWrapper message : adapter.getData()) {
                if (message.getMsgType() == IMMsgTypeEnum.image && message.getStatus() == IMMsgStatusEnum.success) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(1, IMServer.get().history("kf001", "buyer001", 1, 10).size());
        IMUtils.logout();
    }

    @Test
    public void aHoldRecordsAVideoAndATooShortHoldRecordsNothing() throws Exception {
        CaptureVideoActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), CaptureVideoActivity.class));
        View button = activity.findViewById(R.id.record_btn);

        press(button, 1000);
        assertEquals(activity.getString(R.string.message_video_record_short), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.panel_confirm).getVisibility());

        press(button, 3000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_confirm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_play_view).getVisibility());
        click(activity.findViewById(R.id.iv_confirm));
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(result.getBooleanExtra(CaptureVideoActivity.EXTRA_DATA_SHORT_CLICK, true));
        // recording starts once the press has lasted half a second
        assertEquals(2500, result.getLongExtra(CaptureVideoActivity.EXTRA_DATA_VIDEO_DURATION, 0), 100);
        // the profile's frame, reported upright
        assertEquals(720, result.getIntExtra(CaptureVideoActivity.EXTRA_DATA_VIDEO_WIDTH, 0));
        assertEquals(1280, result.getIntExtra(CaptureVideoActivity.EXTRA_DATA_VIDEO_HEIGHT, 0));
        assertTrue(result.getStringExtra(CaptureVideoActivity.EXTRA_DATA_FILE_NAME).endsWith(".mp4"));
    }
}
