/* Stand-in for the NetEase NIM IM SDK: image file attachment with its size in pixels. */
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import com.netease.nimlib.standin.Storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;
    private boolean hdImage;

    public ImageAttachment() {
    }

    @Override
    protected String storageType() {
        return Storage.TYPE_IMAGE;
    }

    /** The downloaded thumbnail, or, for an image sent from here, the original file. */
    @Override
    public String getThumbPath() {
        String thumb = super.getThumbPath();
        if (thumb == null && !TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return thumb;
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

    /** The stand-in's file store makes no scaled copies, so the thumbnail is the image itself. */
    public String getThumbUrl() {
        return url;
    }

    public boolean isHdImage() {
        return hdImage;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("w", width);
        json.put("h", height);
        json.put("hd", hdImage);
    }
}
