/*
 * Returns the absolute path of the app-specific external files directory, creating the directory
 * when needed. It returns "" when the context is null, external storage is unavailable, the call
 * throws or the directory cannot be created.
 */
package com.nortatec.lib.basekit.storage;

import android.content.Context;

import java.io.File;

/**
 * 应用外部存储目录
 */
public class ExternalStorage {

    private ExternalStorage() {
    }

    /**
     * 应用专属的外部文件目录（无需存储权限），不可用时返回空字符串
     */
    public static String getExternalFileDir(Context context) {
        if (context == null) {
            return "";
        }
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dir == null) {
            return "";
        }
        // mkdirs runs only when the directory is missing; a false result there means creation
        // failed.
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }
}
