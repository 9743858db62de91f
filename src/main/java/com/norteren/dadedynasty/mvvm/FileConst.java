package com.norteren.dadedynasty.mvvm;

import com.norteren.dadedynasty.appbase.manager.BaseApplication;
import com.norteren.dadedynasty.utils.CommonUtils;

import java.io.File;

/***
 * 所有存储文件都放在这有
 */
public class FileConst {
    /**
     * 单个压缩包文件名 ${jsPackagePrefix}.android.zip
     *
     * @param jsPackagePrefix             包体前缀  111_67927_print
     */
    public static String getResourceSaveName(String jsPackagePrefix){
        // Example: prefix 111_67927_print gives 111_67927_print.android.zip.
        return jsPackagePrefix+".android.zip";
    }

    /***
     * RN资源包解压缩目录
     *  [filesDir]/nortatec/bundle/
     */
    public static String getResourceUnzipDirectory(){
        // Sits in app-private internal storage, so it is removed on uninstall.
        return BaseApplication.getInstance().getFilesDir() + "/nortatec/bundle/";
    }
    /**
     * RN资源包下载目录
     * [SDPath]/nortatec/
     */
    public static String getResourceDownloadDirectory() {
        // Ends with a slash. getImCacheDir returns the same path without one, so callers joining
        // names to it must add their own separator.
        return CommonUtils.getCommonUtils().getSDPath(BaseApplication.getInstance()) + "/nortatec/";
    }

    /***
     *
     * @return [cacheDir]/update/
     */
    public static String getApkDownloadDirectory(){
        //文件路径在内部存储 cache 目录
        // Lives in the cache dir, so the system may delete a downloaded apk when storage runs low.
        return BaseApplication.getInstance().getApplicationContext().getCacheDir() + File.separator + "update/";
    }

    /***
     *
     * @return [SDPath]/nortatec
     */
    public static String getImCacheDir(){
        return CommonUtils.getCommonUtils().getSDPath(BaseApplication.getInstance()) + "/nortatec";
    }

    /***
     *
     * @return Nortatec.apk
     */
    public static String getApkDownloadName(){
        return  "Nortatec.apk";
    }

    /***
     *
     * @return android.zip
     */
    public static String getPlatformAssetName(){
        return  "android.zip";
    }

    /**
     * 文案包
     *
     * @return android_src.zip
     */
    public static String getSrcAssetName() {
        return "android_src.zip";
    }

}
