/*
 * Stand-in for the UMeng share SDK: a WeChat mini-program card. It carries the fallback web page
 * (for clients without mini-program support), the page path inside the mini program and the
 * program's original id (user name).
 */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    private final String webpageUrl;
    private String path;
    private String userName;

    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "UMMin{" + userName + ":" + path + ", web=" + webpageUrl + "}";
    }
}
