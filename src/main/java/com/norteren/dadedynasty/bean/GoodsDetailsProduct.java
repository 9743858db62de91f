/*
 * Holds a goods record with the same text fields as GoodsDetailsPregoods plus status and plat_id,
 * and a nested master object. Every value except master is a String taken as given, with no checks
 * or conversion. The empty constructor leaves everything null, and the full constructor sets all
 * ten fields at once.
 */
package com.norteren.dadedynasty.bean;

public class GoodsDetailsProduct {
    private String goods_id;
    private String goods_thumb;
    private String goods_name;
    private String has_video;
    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    private String status;
    private String goods_sn;
    private String active_tags;
    /**
     * Present here but absent from GoodsDetailsPregoods, so code moving values between the two has
     * nothing to copy it from.
     */
    private String plat_id;
    private String shop_price;

    private master master;

    public GoodsDetailsProduct() {
    }

    /**
     * Order here is id, thumbnail, name, video flag, status, serial, tags, platform, price,
     * master. This differs from GoodsDetailsPregoods, where the serial comes before the video
     * flag, so reusing an argument list across the two classes misplaces Strings without a compile
     * error.
     */
    public GoodsDetailsProduct(String goods_id, String goods_thumb, String goods_name, String has_video, String status, String goods_sn, String active_tags, String plat_id, String shop_price, com.norteren.dadedynasty.bean.master master) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.has_video = has_video;
        this.status = status;
        this.goods_sn = goods_sn;
        this.active_tags = active_tags;
        this.plat_id = plat_id;
        this.shop_price = shop_price;
        // Stores the caller's master reference itself, so the caller and this object share one
        // instance.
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

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getActive_tags() {
        return active_tags;
    }

    public void setActive_tags(String active_tags) {
        this.active_tags = active_tags;
    }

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
