/* Stand-in for the NetEase NIM IM SDK: video file attachment with duration (ms) and size in pixels. */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.standin.Storage;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {
    private long duration;
    private int width;
    private int height;
    private String thumbUrl;

    public VideoAttachment() {
    }

    @Override
    protected String storageType() {
        return Storage.TYPE_VIDEO;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Url of the first-frame snapshot the file store made on upload; null when none could be made. */
    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("dur", duration);
        json.put("w", width);
        json.put("h", height);
        json.putOpt("thumb_url", thumbUrl);
    }
}
