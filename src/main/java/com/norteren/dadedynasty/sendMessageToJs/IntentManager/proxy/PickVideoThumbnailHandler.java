/*
 * Runs a request with one screen. handRequest checks that the video file exists and then opens the
 * image picker, limited to one picture. handResult takes only the picker result for that code,
 * reads the picture's size without decoding its pixels and resolves the promise. Results under
 * other codes, and any result after settlement, go back to the module.
 */
package com.norteren.dadedynasty.sendMessageToJs.IntentManager.proxy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 给视频选择封面: the user picks one picture in the image picker as the cover of a video. The
 * promise gets {"results": {"url": cover, "videoUrl", "width", "height"}}; it is rejected when the
 * video file is missing or the user backs out.
 */
public class PickVideoThumbnailHandler extends BaseHandler {

    private final String mVideoPath;
    private int mRequestCode = -1;

    public PickVideoThumbnailHandler(Promise promise, String videoPath) {
        super(promise);
        mVideoPath = videoPath;
    }

    @Override
    public void handRequest(int requestCode) {
        mRequestCode = requestCode;
        String localPath = mVideoPath != null && mVideoPath.startsWith("file://")
                ? mVideoPath.substring("file://".length()) : mVideoPath;
        // A null or empty path, or one that names a directory or a missing file, rejects before
        // any screen opens.
        if (TextUtils.isEmpty(localPath) || !new File(localPath).isFile()) {
            reject("video not found: " + mVideoPath);
            return;
        }
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        if (activity == null) {
            reject("no page to pick the cover from");
            return;
        }
        ImagePicker.getInstance()
                .reset()
                .showImage(true).showVideo(false)
                .setMaxCount(1)
                .start(activity, requestCode);
    }

    @Override
    public boolean handResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // mRequestCode is -1 until handRequest runs, so no result can match before the picker has
        // been started.
        if (isSettled() || requestCode != mRequestCode) {
            return true;
        }
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("data");
        // A cancelled picker, a missing or empty list, or an empty first path all reject the
        // promise.
        if (resultCode != Activity.RESULT_OK || paths == null || paths.isEmpty() || TextUtils.isEmpty(paths.get(0))) {
            reject("cover picker was cancelled");
            return false;
        }
        String cover = paths.get(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // bitmap, so the picture's pixels never take memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cover, options);
        WritableMap item = new WritableNativeMap();
        item.putString("url", cover);
        item.putString("videoUrl", mVideoPath);
        // outWidth and outHeight are -1 when the file can't be decoded; Math.max turns that into
        // 0, so JS gets 0 for an unreadable cover.
        item.putInt("width", Math.max(options.outWidth, 0));
        item.putInt("height", Math.max(options.outHeight, 0));
        resolve(results(item));
        return false;
    }
}
