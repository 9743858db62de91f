package com.norteren.dadedynasty.mvvm.repository.bean;

/**
 * One resource pack of a hot update: its name (the saved file is [name].android.zip), where to
 * download it and its MD5 (empty: not checked).
 */
public class VersionParamsResponse {

    private String name;
    private String url;
    private String md5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
