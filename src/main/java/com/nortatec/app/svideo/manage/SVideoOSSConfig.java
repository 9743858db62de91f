package com.nortatec.app.svideo.manage;

/**
 * @Description: 短视频上传相关
 */
public interface SVideoOSSConfig {

    /**
     * video 模块
     */
    String OSS_MODULE_VIDEO = "video";
}
