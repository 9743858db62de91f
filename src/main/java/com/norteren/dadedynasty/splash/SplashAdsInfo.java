/*
 * Plain data holder for one startup ad, made of its image URL, display time and jump URL, filled
 * from the server list and stored as JSON in preferences by SplashUtil.
 */
package com.norteren.dadedynasty.splash;

/**
 * 启动广告页面信息类
 */
public class SplashAdsInfo {
    /* 广告图片的url */
    private String adsImages = null;
    /* 显示的时间 */
    private int displayTime = 0;
    /* 跳转的url */
    private String newUrl = null;

    public String getAdsImages() {
        return adsImages;
    }

    public void setAdsImages(String adsImages) {
        this.adsImages = adsImages;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }
}
