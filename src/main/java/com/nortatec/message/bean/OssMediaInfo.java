package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 上传文件到OSS，再所替换的类，主要用于Json赋值的类
 */
public class OssMediaInfo extends BaseModel {

    /**
     * Both OSS paths stay null until they are set.
     */
    private String ossVideoPath = null;
    private String ossImagePath = null;

    //是否为视频，0代表图片，1代表视频
    private int isVideo = 0;

    public String getOssVideoPath() {
        return ossVideoPath;
    }

    public void setOssVideoPath(String ossVideoPath) {
        this.ossVideoPath = ossVideoPath;
    }

    public String getOssImagePath() {
        return ossImagePath;
    }

    public void setOssImagePath(String ossImagePath) {
        this.ossImagePath = ossImagePath;
    }

    public int getIsVideo() {
        return isVideo;
    }

    /**
     * Any int is stored; only 0 and 1 carry meaning according to the field comment.
     */
    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }
}
