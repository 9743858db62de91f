/*
 * Plain mutable holder for one download, with no checks and no logic: every field starts at null
 * or 0 until its setter runs, and the getters return exactly what was last set.
 */
package com.norteren.dadedynasty.retrofitdownload.bean;

import com.norteren.dadedynasty.mvvm.repository.api.FileApi;

/**
 * One download: where from, where to, how much of it is read, the expected MD5 (empty: not
 * checked) and the Retrofit service that fetches it.
 */
public class DownloadInfo {

    private String url;
    private String savePath;
    /* 文件总长度，0表示未知 */
    private long contentLength;
    /* 已读取的长度 */
    private long readLength;
    private String md5;
    private FileApi service;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public FileApi getService() {
        return service;
    }

    public void setService(FileApi service) {
        this.service = service;
    }

    /**
     * The service is left out of the text, so a log line shows only the plain values; a field that
     * was never set prints as null, or 0 for the lengths.
     */
    @Override
    public String toString() {
        return "DownloadInfo{url='" + url + "', savePath='" + savePath + "', contentLength=" + contentLength
                + ", readLength=" + readLength + ", md5='" + md5 + "'}";
    }
}
