/* Stand-in for the NetEase NIM IM SDK: audio file attachment with its duration in ms. */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.standin.Storage;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {
    private long duration;

    public AudioAttachment() {
    }

    @Override
    protected String storageType() {
        return Storage.TYPE_AUDIO;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void save(JSONObject json) throws JSONException {
        json.put("dur", duration);
    }
}
