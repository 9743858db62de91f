package com.nortatec.app.svideo.utils.storage;

import android.content.Context;

import java.io.File;

/**
 * Folders of the small-video files: a cache folder per {@link StorageType} under the app's
 * external cache (or its internal cache when no external storage is mounted).
 */
public class ExternalStorage {

    private static final String ROOT = "svideo";
    private static final ExternalStorage INSTANCE = new ExternalStorage();

    private ExternalStorage() {
    }

    public static ExternalStorage getInstance() {
        return INSTANCE;
    }

    /**
     * The cache folder for this kind of file, created when missing.
     */
    public String getCacheDir(Context context, StorageType type) {
        File base = null;
        try {
            base = context.getExternalCacheDir();
        } catch (Exception ignored) {
            // fall back to the internal cache
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, ROOT + File.separator + type.getStoragePath());
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
