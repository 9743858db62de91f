/*
 * Holds a goods summary: id, thumbnail, name, serial number, video flag, active tags and price,
 * all as text, plus a nested master object. It has the same shape as GoodsDetailsProduct without
 * status and plat_id. Either constructor fills the fields, and each accessor then reads or writes
 * one of them.
 */
package com.norteren.dadedynasty.bean;

public class GoodsDetailsPregoods {
    private String goods_id;
    private String goods_thumb;
    private String goods_name;
    private String goods_sn;
    private String has_video;
    private String active_tags;
    private String shop_price;

    /**
     * The field's type is the class named master in this package, which is why the constructor and
     * accessors spell it fully qualified.
     */
    private master master;

    public GoodsDetailsPregoods() {
    }

    /**
     * Parameter order is id, thumbnail, name, serial, video flag, tags, price, master. The master
     * reference is stored as passed, not copied, so later changes made through the caller's object
     * are seen here too.
     */
    public GoodsDetailsPregoods(String goods_id, String goods_thumb, String goods_name, String goods_sn, String has_video, String active_tags, String shop_price, com.norteren.dadedynasty.bean.master master) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.goods_sn = goods_sn;
        this.has_video = has_video;
        this.active_tags = active_tags;
        this.shop_price = shop_price;
        this.master = master;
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

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public String getActive_tags() {
        return active_tags;
    }

    public void setActive_tags(String active_tags) {
        this.active_tags = active_tags;
    }

    /**
     * Price is kept as the text it arrived as; nothing here rounds, formats or adds it.
     */
    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public com.norteren.dadedynasty.bean.master getMaster() {
        return master;
    }

    public void setMaster(com.norteren.dadedynasty.bean.master master) {
        this.master = master;
    }
}
