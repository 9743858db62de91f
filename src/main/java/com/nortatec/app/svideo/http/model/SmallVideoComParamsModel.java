/*
 * Carries the parameters for opening the shared video-browsing page: the source page, the items to
 * show, the starting video and position, a list name and a consumer id. Only pageType and index
 * are normalised when read.
 */
package com.nortatec.app.svideo.http.model;

import com.nortatec.lib.basekit.base.model.BaseModel;

import java.util.List;

/**
 * 刷视频通用跳转model
 */
public class SmallVideoComParamsModel<T> extends BaseModel {

    // 跳转来源
    private String pageType;
    // 传递的数据
    private List<T> data;

    private String videoId;
    // 索引
    private Integer index;
    // listName 参数
    private String listName;
    // 消费者id
    private int consumerId;

    private int isUser;

    public String getPageType() {
        // A null pageType reads as an empty string, so callers can compare it without a null
        // check.
        return pageType == null ? "" : pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getIndex() {
        // index is a boxed Integer so it can stay unset, and an unset index reads as position 0.
        return index == null ? 0 : index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public int getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(int consumerId) {
        this.consumerId = consumerId;
    }

    public int getIsUser() {
        return isUser;
    }

    public void setIsUser(int isUser) {
        this.isUser = isUser;
    }
}
