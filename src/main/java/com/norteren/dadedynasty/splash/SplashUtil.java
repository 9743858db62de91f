/*
 * Keeps splash ad state in two preference keys, the ad JSON and the local picture path, and builds
 * file paths inside a splashPic folder under the app's files directory, creating that folder on
 * demand. The check service writes these keys after a download. isShowDefaultSplashPic reads them
 * to decide whether an ad picture can be shown.
 */
package com.norteren.dadedynasty.splash;

import android.content.Context;
import android.text.TextUtils;

import com.nortatec.lib.basekit.JSONUtils;
import com.norteren.dadedynasty.utils.SpUtil;

import java.io.File;

public class SplashUtil {

    private static final String SPLASH_ADS_INFO_KEY = "splashAdsInfoKey";

    private static final String SPLASH_ADS_PIC_ABSOLUTE_PATH_KEY = "splashAdsPicAbsolutePath";

    // 启动广告图片下载时的保存名称
    private static final String SPLASH_PIC_DOWNLOAD_NAME = "jadeSplashDownload.png";

    public static String createSplashPicAbsPath(Context context, String fileName) {
        return splashPicAbsolutePath(context, fileName);
    }

    public static String getSplashPicDownloadAbsPath(Context context) {
        return splashPicAbsolutePath(context, SPLASH_PIC_DOWNLOAD_NAME);
    }

    /**
     * Example: a files directory of /data/user/0/app/files gives /data/user/0/app/files/splashPic/
     * plus the file name, and a trailing slash is not doubled; the folder is created as a side
     * effect of every call.
     */
    private static String splashPicAbsolutePath(Context context, String fileName) {
        String appFileDir = getAppFileDir(context.getApplicationContext());
        if (TextUtils.isEmpty(appFileDir)) {
            // Reached when getApplicationContext returned null, so no files directory could be
            // read.
            appFileDir = "data/data/com.norteren.dadedynasty/files";
        }

        // 应用存储图片文件夹的绝对路径
        String splashPicFileDir;
        if (appFileDir.endsWith("/")) {
            splashPicFileDir = appFileDir + "splashPic/";
        } else {
            splashPicFileDir = appFileDir + "/splashPic/";
        }

        // 创建文件夹
        File newFile = new File(splashPicFileDir);
        if (!newFile.exists()) {
            newFile.mkdirs();
        }

        return splashPicFileDir + fileName;
    }

    // 获取app的files文件夹路径
    private static String getAppFileDir(Context context) {
        if (context == null) return null;

        return context.getFilesDir().toString();
    }

    /**
     * 保存广告启动页信息的json字符串
     * @param jsonStr
     */
    public static void saveSplashAdsInfo(String jsonStr) {
        SpUtil.getInstance().saveString(SPLASH_ADS_INFO_KEY, jsonStr);
    }

    /**
     * 获取广告启动页信息的json字符串
     * @return
     */
    public static String getSplashAdsInfoStr() {
        // Returns null when the key was never saved.
        return SpUtil.getInstance().getString(SPLASH_ADS_INFO_KEY, null);
    }

    /**
     * 获取启动页广告的绝对路径
     * @return
     */
    public static String getSplashPicAbsolutePath() {
        return SpUtil.getInstance().getString(SPLASH_ADS_PIC_ABSOLUTE_PATH_KEY, null);
    }

    /**
     * 保存启动页广告的绝对路径
     * @param absPath
     */
    public static void saveplashPicAbsolutePath(String absPath) {
        SpUtil.getInstance().saveString(SPLASH_ADS_PIC_ABSOLUTE_PATH_KEY, absPath);
    }

    /**
     * 是否显示默认的启动页面
     * @param context
     * @return
     */
    public static boolean isShowDefaultSplashPic(Context context) {
        // 从本地获取启动页广告信息（包括启动页广告的绝对路径）
        if (context == null) return true;

        // The default picture is shown unless the stored JSON parses to an ad with a non-empty
        // image URL, a path is stored, and that file exists on disk.
        SplashAdsInfo splashAdsInfo = getSplashAdsInfo();
        if (splashAdsInfo == null || TextUtils.isEmpty(splashAdsInfo.getAdsImages())) {
            return true;
        }

        String splashAdsPicAbsPath = getSplashPicAbsolutePath();
        if (TextUtils.isEmpty(splashAdsPicAbsPath)) return true;

        File file = new File(splashAdsPicAbsPath);
        if (file.exists()) {
            return false;
        } else {
            return true;
        }
    }

    public static SplashAdsInfo getSplashAdsInfo() {
        String splashAdsInfoStr = getSplashAdsInfoStr();
        // A missing or empty string returns null without attempting to parse it.
        if (TextUtils.isEmpty(splashAdsInfoStr)) return null;

        return JSONUtils.toBean(splashAdsInfoStr, SplashAdsInfo.class);
    }
}
