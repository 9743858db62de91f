/*
 * Holds one jade college card's title, cover, goods serial, shop price and target url as plain
 * strings with no checks or conversions. Every field is null until it is set.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 翡翠学院卡片消息
 */
public class JadeCollegeMessageModel extends BaseModel {

    private String title;

    private String cover;

    private String goodsSn;

    /**
     * Kept as a string, so it is shown or parsed as the caller chooses; nothing here formats it.
     */
    private String shopPrice;

    /**
     * 点击卡片时交给路由打开的地址
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
