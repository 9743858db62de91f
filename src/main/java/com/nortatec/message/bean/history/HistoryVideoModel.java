/*
 * Holds the body of a history video message as plain properties: the video address, a cover image
 * with its width and height, and a time, all kept as strings. Nothing here parses or checks the
 * values.
 */
package com.nortatec.message.bean.history;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 历史视频消息体
 */
public class HistoryVideoModel extends BaseModel {

    /**
     * Address of the video itself; the cover shown before playback is held separately in imageUrl.
     */
    private String videoUrl;

    /**
     * 封面
     */
    private String imageUrl;

    /**
     * 像素，数字字符串
     */
    private String imageWidth;

    /**
     * 像素，数字字符串
     */
    private String imageHeight;

    /**
     * 毫秒时间戳字符串
     */
    private String time;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Width and height stay raw digit strings, so callers must parse them and handle null or
     * non-numeric text themselves.
     */
    public String getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
