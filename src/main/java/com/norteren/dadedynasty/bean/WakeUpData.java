package com.norteren.dadedynasty.bean;

/**
 * The page a wake-up link asks for (SplashActivity builds it from the link's "scene" and "params"
 * query parameters; the RN host sends it to JS as the "dData" event).
 */
public class WakeUpData {

    /* 要打开的页面（场景） */
    private String navigate;
    /* 页面参数 */
    private String params;
    /* H5页面地址 */
    private String url;
    /* 页面标题 */
    private String title;

    public String getNavigate() {
        return navigate;
    }

    public void setNavigate(String navigate) {
        this.navigate = navigate;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
