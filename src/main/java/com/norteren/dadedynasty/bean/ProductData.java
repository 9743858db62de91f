/*
 * Holds a compact goods record: id, cover image, serial, name, video flag, platform and price as
 * text, plus a nested master object. It is marked Serializable, so it can be written with Java
 * object serialization. Construction and access follow the same empty-or-full constructor and
 * per-field accessor pattern as the other goods classes.
 */
package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * Java serialization also writes the nested master object, so that instance must itself be
 * serializable; otherwise writing throws NotSerializableException.
 */
public class ProductData implements Serializable {
    private String goods_id; //id
    private String goods_thumb;         //记录封面图
    private String goods_sn;
    private String goods_name;
    private String has_video;           //是否有视频
    private String plat_id;
    /**
     * Stored as the reference given, so it is shared with whoever passed it in.
     */
    private master master; //大师信息
    private String shop_price;//  价格
    public ProductData() {

    }
    /**
     * Here goods_sn comes before goods_name, the reverse of GoodsDetailsPregoods and MasterGoods.
     * Since both are Strings, copying an argument list from those classes swaps name and serial
     * without any error.
     */
    public ProductData(String goods_id, String goods_thumb, String goods_sn, String goods_name, String has_video, String plat_id, com.norteren.dadedynasty.bean.master master, String shop_price) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_sn = goods_sn;
        this.goods_name = goods_name;
        this.has_video = has_video;
        this.plat_id = plat_id;
        this.master = master;
        this.shop_price = shop_price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    /**
     * Returns the price text unchanged.
     */
    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public com.norteren.dadedynasty.bean.master getMaster() {
        return master;
    }

    public void setMaster(com.norteren.dadedynasty.bean.master master) {
        this.master = master;
    }
}
