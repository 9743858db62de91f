package com.nortatec.app.imagepicker.data;

/**
 * 多媒体文件（图片或视频），一行媒体库记录
 */
public class MediaFile {

    private String path;
    private String mime;
    private String folderId;
    private String folderName;
    /**
     * 视频时长（毫秒），图片为0
     */
    private long duration;
    /**
     * 文件大小（字节）
     */
    private long size;
    /**
     * 加入媒体库的时间（秒），用于排序
     */
    private long dateToken;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }
}
