package com.norteren.dadedynasty.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.norteren.dadedynasty.utils.SelectPhotos.GlideImageLoader;

import java.io.File;

/**
 * Storage paths and small system helpers shared by the RN host screens and the JS modules.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";

    private static volatile CommonUtils commonUtils;

    private CommonUtils() {
    }

    public static CommonUtils getCommonUtils() {
        if (commonUtils == null) {
            synchronized (CommonUtils.class) {
                if (commonUtils == null) {
                    commonUtils = new CommonUtils();
                }
            }
        }
        return commonUtils;
    }

    /**
     * The app's storage root on the SD card ([external files dir], which needs no storage
     * permission), or the internal files dir when no external storage is mounted. No trailing
     * slash.
     */
    public static String getSDPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Stops the background processes of another package (needs KILL_BACKGROUND_PROCESSES). A
     * refusal is only logged.
     */
    public void killBackgroundProcesses(String packageName, Context context) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                manager.killBackgroundProcesses(packageName);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "killBackgroundProcesses(" + packageName + ") refused: " + e.getMessage());
        }
    }

    /**
     * The file path behind a picked media URI: a file URI's own path, or the DATA column of a
     * content URI; null when it cannot be found.
     */
    public String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "getPath(" + uri + ") failed: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 汉字转拼音, e.g. "翡翠" gives "fěi cuì" with tones and "fei cui" without. Other characters are
     * kept. Below Android 10 (no ICU transliterator) the text is returned unchanged.
     */
    public static String chineseToPingyin(String chinese, boolean withTone) {
        if (TextUtils.isEmpty(chinese) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return chinese;
        }
        Transliterator transliterator = Transliterator.getInstance(withTone ? "Han-Latin" : "Han-Latin; Latin-ASCII");
        return transliterator.transliterate(chinese);
    }

    /** Request codes of the picture picker opened for JS; IntentModule's result listener reads them. */
    public static final int IMAGE_PICKER_REQUEST = 1211;
    public static final int IMAGE_PICKER_CROP_REQUEST = 1221;

    /**
     * Opens the picture picker for JS: up to maxSize pictures (0 opens it on the pictures picked
     * last time, Constants.images), cropped to a rectangle when crop is on. The pictures come back
     * to the activity as ImagePicker.RESULT_CODE_ITEMS (1004).
     */
    public void imagePickerConfig(int maxSize, boolean crop, String freeStyleCrop, Activity activity) {
        ImagePicker picker = ImagePicker.getInstance();
        picker.setImageLoader(new GlideImageLoader());
        int limit = maxSize > 0 ? maxSize : Math.max(1, Constants.images == null ? 1 : Constants.images.size());
        picker.setMultiMode(limit > 1);
        picker.setSelectLimit(limit);
        picker.setCrop(crop);
        picker.setSaveRectangle(true);
        picker.setStyle("true".equals(freeStyleCrop) ? CropImageView.Style.RECTANGLE : CropImageView.Style.CIRCLE);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        if (maxSize == 0 && Constants.images != null) {
            intent.putExtra(ImageGridActivity.EXTRAS_IMAGES, Constants.images);
        }
        activity.startActivityForResult(intent, crop ? IMAGE_PICKER_CROP_REQUEST : IMAGE_PICKER_REQUEST);
    }

    public void imagePickerConfig(String crop, int maxSize, String freeStyleCrop, Activity activity) {
        imagePickerConfig(maxSize, "true".equals(crop), freeStyleCrop, activity);
    }
}
