package com.norteren.dadedynasty.mvvm.repository.biz;

import com.norteren.dadedynasty.mvvm.repository.bean.VersionParamsResponse;
import com.norteren.dadedynasty.mvvm.repository.bean.VersionResponse;
import com.norteren.dadedynasty.version.bean.DownloadProcessBean;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

/**
 * Version checking, APK download, and download and unzip of resource packs for app updates.
 */
public interface IVersionBiz {

    /** 当前版本已经是最新的 */
    int CURRENT_IS_LASTED = 0;
    /** 全量升级 */
    int FULL_UPDATE = 1;
    /** 热更新 */
    int FORCED_HOT_FIX = 2;
    /** 静默热更新 */
    int FORCED_HOT_FIX_SILENT = 3;

    /**
     * 获取版本名
     * @return 返回版本名
     */
    String getVersionName();

    /**
     * 检测APP是否有新的版本
     * @return 返回结果，有不同的修复类型
     */
    Flowable<VersionResponse> checkVersion();

    /**
     * 下载Apk文件
     *
     * @param url 下载的链接
     * @return 下载的进度和状态
     */
    Flowable<DownloadProcessBean> downApk(String url, String md5);

    /**
     * 解压assets资源文件
     *
     * @return 解压标识
     */
    Flowable<String> unzipResourceFromAssets(String file);

    /**
     * 解压文件资源包
     *
     * @return 解压标识
     */
    Flowable<String> unzipResourceFromFile(final String file);

    /**
     * 下载原文件
     *
     * @return 下载状态
     */
    Publisher<String> downloadZipResource(final VersionParamsResponse response);

}
