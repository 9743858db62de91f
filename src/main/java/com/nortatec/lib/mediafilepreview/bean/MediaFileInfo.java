/*
 * Holds one previewable item: a type, an image URL and a video URL. The type starts as IMGE, so an
 * item whose type is never set is shown as an image; for videos the image URL serves as the
 * thumbnail.
 */
package com.nortatec.lib.mediafilepreview.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Describe: 媒体文件信息
 */
public class MediaFileInfo extends BaseModel {

    private MediaFileType type = MediaFileType.IMGE;     // 文件类型
    private String ImgUrl = null;
    private String VideoUrl = null;

    public MediaFileType getType() {
        return type;
    }

    public void setType(MediaFileType type) {
        this.type = type;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }
}
