package com.nortatec.lib.im.attachment;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.File;

/**
 * 文件消息附件
 */

public class IMFileAttachment extends IMMsgAttachment {
    public IMFileAttachment(MsgAttachment attachment) {
        super(attachment);
    }

    private FileAttachment getFileAttachment() {
        // Each accessor throws ClassCastException unless the wrapped attachment is a
        // FileAttachment. The image, video and audio subclasses reuse these accessors.
        return (FileAttachment) getMsgAttachment();
    }

    /**
     * 获取文件路径.SDK会自动判断该文件是否已经下载，如已下载获取路径，否则没有
     *
     * @return
     */
    public String getPath() {
        // A path set on the attachment is taken from the SDK first. The save path is known before
        // download, so existence is checked on disk. An attachment
        // that has a save path but is not downloaded yet returns null here.
        String path = getFileAttachment().getPath();
        if (path != null) {
            return path;
        }
        String pathForSave = getPathForSave();
        if (pathForSave == null || !new File(pathForSave).exists()) {
            return null;
        }
        return pathForSave;
    }

    /**
     * 获取文件保存路径，没有下载也可获得路径
     *
     * @return
     */
    public String getPathForSave() {
        return getFileAttachment().getPathForSave();
    }

    /**
     * 获取略缩图路径。SDK会自动判断略缩图是否已经下载，如已下载获取路径，否则没有
     *
     * @return
     */
    public String getThumbPath() {
        // Unlike getPath(), the download check for the thumbnail is left to the SDK.
        return getFileAttachment().getThumbPath();
    }

    /**
     * 获取略缩图保存路径，没有下载也可获得路径
     *
     * @return
     */
    public String getThumbPathForSave() {
        return getFileAttachment().getThumbPathForSave();
    }

    /**
     * 设置文件路径
     *
     * @param path
     */
    public void setPath(String path) {
        FileAttachment fileAttachment = getFileAttachment();
        // Setters do nothing when no attachment is wrapped, while getters throw
        // NullPointerException.
        if (fileAttachment != null) {
            fileAttachment.setPath(path);
        }
    }

    /**
     * 文件大小
     *
     * @return
     */
    public long getSize() {
        return getFileAttachment().getSize();
    }

    /**
     * 设置文件大小
     *
     * @param size
     */
    public void setSize(long size) {
        FileAttachment fileAttachment = getFileAttachment();
        if (fileAttachment != null) {
            fileAttachment.setSize(size);
        }
    }

    /**
     * 文件md5
     *
     * @return
     */
    public String getMd5() {
        return getFileAttachment().getMd5();
    }

    /**
     * 设置文件md5
     *
     * @param md5
     */
    public void setMd5(String md5) {
        FileAttachment fileAttachment = getFileAttachment();
        if (fileAttachment != null) {
            fileAttachment.setMd5(md5);
        }
    }

    /**
     * 下载地址
     *
     * @return
     */
    public String getUrl() {
        return getFileAttachment().getUrl();
    }

    /**
     * 设置文件url
     *
     * @param url
     */
    public void setUrl(String url) {
        FileAttachment fileAttachment = getFileAttachment();
        if (fileAttachment != null) {
            fileAttachment.setUrl(url);
        }
    }

    /**
     * 获取文件扩展名
     *
     * @return
     */
    public String getExtension() {
        return getFileAttachment().getExtension();
    }

    /**
     * 设置文件扩展名
     *
     * @param extension
     */
    public void setExtension(String extension) {
        FileAttachment fileAttachment = getFileAttachment();
        if (fileAttachment != null) {
            fileAttachment.setExtension(extension);
        }
    }

    /**
     * 文件名，MD5 + Extension
     *
     * @return
     */
    public String getFileName() {
        return getFileAttachment().getFileName();
    }

    /**
     * 文件名，原始名字
     *
     * @return
     */
    public String getDisplayName() {
        // This is the original name. It is kept apart from getFileName(), which is built from md5
        // and extension.
        return getFileAttachment().getDisplayName();
    }

    /**
     * 设置文件原始名字
     *
     * @param displayName
     */
    public void setDisplayName(String displayName) {
        FileAttachment fileAttachment = getFileAttachment();
        if (fileAttachment != null) {
            fileAttachment.setDisplayName(displayName);
        }
    }

    public String getNosTokenSceneKey() {
        return getFileAttachment().getNosTokenSceneKey();
    }

    /**
     * The scene key is passed to the SDK attachment unchanged, and skipped when none is wrapped.
     */
    public void setNosTokenSceneKey(String key) {
        FileAttachment fileAttachment = getFileAttachment();
        if (fileAttachment != null) {
            fileAttachment.setNosTokenSceneKey(key);
        }
    }

    /**
     * 获取是否强制上传
     * 参见 {@link #setForceUpload(boolean)}
     *
     * @return
     */
    public boolean isForceUpload() {
        return getFileAttachment().isForceUpload();
    }

    /**
     * 是否强制上传
     * true则无论附件文件是否存在MD5是否存在，都强制重新上传
     * false 如果文件md5不存在，则上传文件，否则不上传.
     * 如果需要上传 md5 显示指定的文件，请设置为true
     *
     * @param value
     */
    public void setForceUpload(boolean value) {
        FileAttachment fileAttachment = getFileAttachment();
        if (fileAttachment != null) {
            fileAttachment.setForceUpload(value);
        }
    }
}
