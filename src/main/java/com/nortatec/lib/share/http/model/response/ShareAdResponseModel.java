/*
 * Response model for the share advert, giving its jump target and parameters, image address,
 * display flag and description text. Every getter turns a null field into an empty string.
 */
package com.nortatec.lib.share.http.model.response;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 分享广告
 */
public class ShareAdResponseModel extends BaseModel {

    /**
     * 跳转地址
     */
    private String navigate;

    /**
     * 跳转地址参数
     */
    private String params;

    /**
     * 图片地址
     */
    private String url;

    /**
     * 是否显示:1显示，0不显示
     */
    private String cover;

    /**
     * 分享描述
     */
    private String title;

    public String getNavigate() {
        return navigate == null ? "" : navigate;
    }

    public void setNavigate(String navigate) {
        this.navigate = navigate;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The display flag is a string, so compare it with "1" or "0" rather than parsing an int. A
     * missing value reads as "", which matches neither.
     */
    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The params are kept apart from navigate and are not merged into the jump address here.
     */
    public String getParams() {
        return params == null ? "" : params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
