package com.nortatec.message.bean;

/**
 * 媒体文件信息类
 */
public class MediaInfo extends OssMediaInfo {

    public enum MediaType {
        VIDEO,
        PIC,
        GIF
    }

    /**
     * Both local paths stay null until they are set.
     */
    private String localFilePath = null;
    private String localCoverPath = null;

    /**
     * New instances count as pictures. This field is separate from the inherited isVideo, and
     * setting one never updates the other.
     */
    private MediaType mediaType = MediaType.PIC;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalCoverPath() {
        return localCoverPath;
    }

    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
