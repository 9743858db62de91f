package com.norteren.dadedynasty.version;

/**
 * The final read sends no onProgress; completion arrives only through onFinish.
 */
public interface DownloadListener {

    //开始下载 fileSize是文件长度
    void onStart(long fileSize);

    //进度 任务多次进入
    void onProgress(long fileSize, long downloadSize);

    //下载完成并保存文件成功 savePath是本地存储路径
    void onFinish(String savePath);

    //下载失败
    void onFailure(String reason);

}
