/* Stand-in for the NetEase NIM IM SDK: attachment that is a file. Sending uploads it to the stand-in
 * server's file store (url), MsgService.downloadAttachment fetches it back to getPathForSave(). */
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import com.netease.nimlib.standin.Storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String extension;
    protected String displayName;
    protected String nosTokenSceneKey = "nim_default_im";
    protected boolean forceUpload;

    public FileAttachment() {
    }

    /** Folder of the SDK storage this kind of file is downloaded to. */
    protected String storageType() {
        return Storage.TYPE_FILE;
    }

    /** The local file, when it is there: the original of a sent file or the downloaded copy. */
    public String getPath() {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        String save = getPathForSave();
        return new File(save).exists() ? save : null;
    }

    /** Where the file is (sent from this client) or is downloaded to. Never null. */
    public String getPathForSave() {
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return new File(Storage.dir(storageType()), getFileName()).getPath();
    }

    public String getThumbPath() {
        String thumb = getThumbPathForSave();
        return new File(thumb).exists() ? thumb : null;
    }

    public String getThumbPathForSave() {
        return new File(Storage.dir(Storage.TYPE_THUMB), getFileName()).getPath();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** md5 (or, before one is known, a key made from the url or path) plus the extension */
    public String getFileName() {
        String key = md5;
        if (TextUtils.isEmpty(key)) {
            String source = !TextUtils.isEmpty(url) ? url : (!TextUtils.isEmpty(path) ? path : displayName);
            key = Storage.md5Hex(source == null ? "" : source);
        }
        return TextUtils.isEmpty(extension) ? key : key + "." + extension;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNosTokenSceneKey() {
        return nosTokenSceneKey;
    }

    public void setNosTokenSceneKey(String nosTokenSceneKey) {
        this.nosTokenSceneKey = nosTokenSceneKey;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    /** Adds this kind's own fields; the file fields are written by toJson. */
    protected void save(JSONObject json) throws JSONException {
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            if (!send && path != null) {
                json.put("path", path);
            }
            json.put("size", size);
            json.putOpt("md5", md5);
            json.putOpt("url", url);
            json.putOpt("ext", extension);
            json.putOpt("name", displayName);
            json.putOpt("sen", nosTokenSceneKey);
            json.put("force_upload", forceUpload);
            save(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
