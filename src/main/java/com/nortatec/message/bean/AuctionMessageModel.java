/*
 * Holds the fields of one auction card message as plain string properties, each read and written
 * through its own getter and setter with no conversion or checks. Every field is null until it is
 * set, so code that shows the card must handle missing values.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 拍卖卡片消息：标题、封面、拍品编号、价格，点击打开 url
 */
public class AuctionMessageModel extends BaseModel {

    private String title;

    private String cover;

    /**
     * 拍品编号，字段名与服务端一致
     */
    private String auction_no;

    /**
     * 价格按服务端给的字符串原样显示
     */
    private String price;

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

    /**
     * The getter and setter keep the underscore in their names, so bean-style property lookup sees
     * the name auction_no and not a camel-case form.
     */
    public String getAuction_no() {
        return auction_no;
    }

    public void setAuction_no(String auction_no) {
        this.auction_no = auction_no;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
