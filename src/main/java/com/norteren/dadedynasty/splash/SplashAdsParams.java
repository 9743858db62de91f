/*
 * Process-wide singleton holding the in-memory splash state: whether the default picture is shown,
 * the ad info and the ad picture path. Its getters and setters are unsynchronized; only the
 * creation step is locked.
 */
package com.norteren.dadedynasty.splash;

public class SplashAdsParams {

    /* 是否显示默认的启动页面 */
    private boolean isLoadDefaultSplashPic = true;
    /* 启动页面广告信息 */
    private SplashAdsInfo mSplashAdsInfo = null;
    /* 启动页面广告绝对路径 */
    private String mSplashAdsPicAbsPath = null;

    private static SplashAdsParams instance;

    private SplashAdsParams() {

    }

    /**
     * Creates the instance lazily; the inner null check stops two threads that both passed the
     * outer check from building two instances.
     */
    public static SplashAdsParams getInstance() {
        if (instance == null) {
            synchronized (SplashAdsParams.class) {
                if (instance == null) {
                    instance = new SplashAdsParams();
                }
            }
        }

        return instance;
    }

    public boolean isLoadDefaultSplashPic() {
        return isLoadDefaultSplashPic;
    }

    public void setLoadDefaultSplashPic(boolean loadDefaultSplashPicFlag) {
        this.isLoadDefaultSplashPic = loadDefaultSplashPicFlag;
    }

    public SplashAdsInfo getSplashAdsInfo() {
        return mSplashAdsInfo;
    }

    public void setSplashAdsInfo(SplashAdsInfo splashAdsInfo) {
        this.mSplashAdsInfo = splashAdsInfo;
    }

    public String getSplashAdsPicAbsPath() {
        return mSplashAdsPicAbsPath;
    }

    public void setSplashAdsPicAbsPath(String splashAdsPicAbsPath) {
        this.mSplashAdsPicAbsPath = splashAdsPicAbsPath;
    }

    /**
     * Restores the same values as a fresh instance: default picture shown, no ad info and no path.
     */
    public void recovery() {
        isLoadDefaultSplashPic = true;
        mSplashAdsInfo = null;
        mSplashAdsPicAbsPath = null;
    }
}
