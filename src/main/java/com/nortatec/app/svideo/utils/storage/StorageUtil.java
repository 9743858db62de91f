package com.nortatec.app.svideo.utils.storage;

import android.text.TextUtils;

import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.basekit.storage.ExternalStorage;

import java.io.File;

/**
 * Where the user's own small-video files (drafts) are kept.
 */
public class StorageUtil {

    private StorageUtil() {
    }

    /**
     * The app's external files folder + "/svideo/video"; "" when there is no external files folder.
     */
    public static String getVideoPath() {
        String root = ExternalStorage.getExternalFileDir(BaseContextProvider.getApplication());
        if (TextUtils.isEmpty(root)) {
            return "";
        }
        return root + File.separator + "svideo" + File.separator + StorageType.TYPE_SMALL_VIDEO.getStoragePath();
    }
}
