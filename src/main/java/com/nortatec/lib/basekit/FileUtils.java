/*
 * File helpers that report results as booleans, counts or an empty string instead of throwing.
 * Deletion recurses through directories depth first. Copying and asset reading stream through a
 * fixed buffer inside try-with-resources, so streams are closed on failure. Problems are logged
 * under one tag.
 */
package com.nortatec.lib.basekit;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * 删除文件或目录（目录会递归删除）
     *
     * @return 删除后路径不存在返回 true
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Children are deleted first because File.delete only removes an empty directory. A child that
     * cannot be removed keeps its parent in place, and the result is then false.
     */
    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            // A path that is already gone counts as deleted.
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // Returns true when the path no longer exists after the attempt, even if delete itself
        // reported false.
        return file.delete() || !file.exists();
    }

    /**
     * 目录下文件个数（不含子目录），目录不存在返回 0
     */
    public static int getDirFileCount(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return 0;
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return 0;
        }
        // listFiles gives null on an I/O error or without read access, and that is counted as
        // zero.
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            // Only regular files count; subdirectories and their contents are skipped.
            if (file.isFile()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 复制文件，目标目录不存在时自动创建
     *
     * @return 复制成功返回 true
     */
    public static boolean copyFile(File source, File target) {
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Opening the target truncates an existing file, so copying over an older file replaces
        // its whole content.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream. Only len bytes are written each time, since the
            // last chunk is usually shorter than 8192.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            L.e(TAG, "copyFile failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 是否是存在且非空的文件
     */
    public static boolean isValidFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A zero-length file counts as invalid, so a file that was created but never filled fails
        // this check.
        return file.isFile() && file.length() > 0;
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），读取失败返回空字符串
     */
    public static String getAssetsJson(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        // The whole asset is buffered before decoding, so UTF-8 characters split across 4096-byte
        // chunks still decode correctly.
        try (InputStream in = context.getAssets().open(fileName);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            L.e(TAG, "getAssetsJson(" + fileName + ") failed: " + e.getMessage());
            return "";
        }
    }
}
