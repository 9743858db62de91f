/*
 * Runs a request that spans two screens. handRequest opens the image picker, limited to one video,
 * under the module's request code. handResult then follows the results: the picker result settles
 * the promise at once when edit is off or the user cancelled, and otherwise opens
 * VideoEditorActivity under IntentModule.EDIT_VIDEO_REQUEST, whose result settles it. Once the
 * promise is settled, and for any result under another code, the result goes back to the module.
 */
package com.norteren.dadedynasty.sendMessageToJs.IntentManager.proxy;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.nortatec.app.imagepicker.activity.VideoEditorActivity;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.mvvm.FileConst;
import com.norteren.dadedynasty.sendMessageToJs.IntentManager.IntentModule;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择视频并编辑: the user picks one video in the image picker; with edit on, it is then cut in
 * the video editor to a length between the given minimum and maximum (microseconds). The promise
 * gets {"results": {"url", "width", "height", "duration"}} of the (cut) video, or
 * is rejected when the user backs out of either screen.
 */
public class PickVideoAndEditHandler extends BaseHandler {

    private final boolean mEdit;
    private final long mMinDurationUs;
    private final long mMaxDurationUs;
    /**
     * Stays -1 until handRequest runs, so no picker result can match before the picker has been
     * started.
     */
    private int mPickRequestCode = -1;

    public PickVideoAndEditHandler(Promise promise, boolean edit, long minDurationUs, long maxDurationUs) {
        super(promise);
        mEdit = edit;
        mMinDurationUs = minDurationUs;
        mMaxDurationUs = maxDurationUs;
    }

    @Override
    public void handRequest(int requestCode) {
        mPickRequestCode = requestCode;
        // The picker needs a live activity; with none on top, the promise is rejected and no
        // screen opens.
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            reject("no page to pick the video from");
            return;
        }
        ImagePicker.getInstance()
                .reset()
                .showImage(false).showVideo(true)
                .setMaxCount(1)
                .start(activity, requestCode);
    }

    @Override
    public boolean handResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results of other requests, and any result after the promise is settled, are returned as
        // true so the module handles them as usual.
        if (isSettled() || (requestCode != mPickRequestCode && requestCode != IntentModule.EDIT_VIDEO_REQUEST)) {
            return true;
        }
        if (requestCode == mPickRequestCode) {
            ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("data");
            // A cancelled picker, a missing or empty list, or an empty first path all reject; only
            // the first path is used because the picker allows one item.
            if (resultCode != Activity.RESULT_OK || paths == null || paths.isEmpty() || TextUtils.isEmpty(paths.get(0))) {
                reject("video picker was cancelled");
                return false;
            }
            String videoPath = paths.get(0);
            if (!mEdit) {
                resolve(results(describe(videoPath)));
                return false;
            }
            Intent intent = new Intent(activity, VideoEditorActivity.class);
            intent.putExtra("video_path", videoPath);
            // The editor writes its cut into the IM cache directory, which mkdirs creates when it
            // is missing; the name cut_<millis>.mp4 keeps separate cuts from overwriting each
            // other.
            File outDir = new File(FileConst.getImCacheDir());
            outDir.mkdirs();
            intent.putExtra("out_path", new File(outDir, "cut_" + System.currentTimeMillis() + ".mp4").getAbsolutePath());
            // Minimum and maximum go to the editor unchanged, in the microseconds the constructor
            // took, while the duration this handler reports is in milliseconds.
            intent.putExtra("min_duration", mMinDurationUs);
            intent.putExtra("max_duration", mMaxDurationUs);
            activity.startActivityForResult(intent, IntentModule.EDIT_VIDEO_REQUEST);
            return false;
        }
        // Only EDIT_VIDEO_REQUEST reaches this point; the editor returns the path of the cut file
        // under "result", and a missing path counts as cancelled.
        String cutPath = data == null ? null : data.getStringExtra("result");
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(cutPath)) {
            reject("video editing was cancelled");
        } else {
            resolve(results(describe(cutPath)));
        }
        return false;
    }

    /**
     * Width, height and duration (ms) come from the file's metadata; 0 where it has none.
     */
    private static WritableMap describe(String path) {
        int width = 0;
        int height = 0;
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A RuntimeException from the retriever, for example on an unreadable file, leaves the
        // values not yet read at 0 instead of failing the request, so the video is still answered
        // with its path.
        try {
            retriever.setDataSource(path);
            width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Duration is parsed as an int of milliseconds; a value past the int range throws
            // NumberFormatException in parseInt and becomes 0.
            duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // A failure to release is ignored, because the values have already been read by then.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        WritableMap video = new WritableNativeMap();
        video.putString("url", path);
        video.putInt("width", width);
        video.putInt("height", height);
        video.putDouble("duration", duration);
        return video;
    }

    private static int parseInt(String value) {
        try {
            // Missing or non-numeric metadata maps to 0: null gives 0, "abc" gives 0, and "1920"
            // gives 1920.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
