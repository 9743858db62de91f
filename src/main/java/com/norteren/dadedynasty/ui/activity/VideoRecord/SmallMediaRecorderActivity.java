package com.norteren.dadedynasty.ui.Activity.VideoRecord;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.facebook.react.bridge.Callback;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.utils.CommonUtils;

import java.io.File;

/**
 * Records a small video with the device's camera into <SD path>/nortatec/video/ and answers the
 * JS caller through the callbacks stored on MainApplication: success with the file's path, failure
 * when recording was cancelled or no camera is there.
 */
public class SmallMediaRecorderActivity extends Activity {

    private static final int REQUEST_RECORD = 1;
    /** Longest small video, seconds. */
    private static final int MAX_SECONDS = 15;

    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            videoFile = (File) savedInstanceState.getSerializable("videoFile");
            return;
        }
        File dir = new File(CommonUtils.getSDPath(this) + "/nortatec/video");
        dir.mkdirs();
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        try {
            startActivityForResult(intent, REQUEST_RECORD);
        } catch (ActivityNotFoundException e) {
            answer(false, "没有可用的相机");
        } catch (RuntimeException e) {
            answer(false, "无法启动录制");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("videoFile", videoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        if (resultCode == RESULT_OK && videoFile.isFile() && videoFile.length() > 0) {
            answer(true, videoFile.getAbsolutePath());
        } else {
            answer(false, "取消录制");
        }
    }

    /** Invokes the stored callback once (a JS callback may be called only once) and closes. */
    private void answer(boolean ok, String value) {
        MainApplication app = MainApplication.getInstance();
        Callback callback = ok ? app.success : app.failure;
        app.success = null;
        app.failure = null;
        if (callback != null) {
            callback.invoke(value);
        }
        finish();
    }
}
