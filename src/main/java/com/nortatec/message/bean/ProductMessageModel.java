/*
 * Holds one product card's id, serial, name, thumbnail, shop price and fromp as plain strings with
 * no checks. Every field is null until it is set.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 商品卡片消息
 */
public class ProductMessageModel extends BaseModel {

    /**
     * The identifier is kept as a string, so no numeric range applies and it is passed on
     * unchanged.
     */
    private String goodsId;

    private String goodsSn;

    private String goodsName;

    private String goodsThumb;

    /**
     * Held as text, so it is shown as given and never parsed or rounded here.
     */
    private String shopPrice;

    /**
     * 商品来源，拼进商品详情路由
     */
    private String fromp;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getFromp() {
        return fromp;
    }

    public void setFromp(String fromp) {
        this.fromp = fromp;
    }
}
