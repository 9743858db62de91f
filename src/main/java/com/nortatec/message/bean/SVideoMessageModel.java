/*
 * Holds one small video card's id, type, title, goods logo, price and video type as plain strings.
 * Nothing here validates them or compares videoType.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 小视频卡片消息
 */
public class SVideoMessageModel extends BaseModel {

    /**
     * 视频 id
     */
    private String id;

    /**
     * Separate from videoType; no code here relates the two.
     */
    private String type;

    private String title;

    private String goodsLogo;

    /**
     * Held as text and shown as given, with no parsing or rounding here.
     */
    private String price;

    /**
     * "smallVideoCom" 表示刷视频通用页
     */
    private String videoType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Compare it with equals against "smallVideoCom". Any other value, null included, does not
     * mean the general video page.
     */
    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
