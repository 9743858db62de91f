/*
 * Holds a goods summary with thumbnail, name, serial, video flag, tags, platform, win content and
 * price as text. The nested object is a MasterInfo, whereas the sibling goods classes use master.
 * The empty constructor leaves everything null, and the full constructor sets all ten fields in
 * declaration order.
 */
package com.norteren.dadedynasty.bean;

public class MasterGoods {
    private String goods_id;
    private String goods_thumb;
    private String goods_name;
    private String goods_sn;
    private String has_video;
    private String active_tags;
    private String plat_id;
    /**
     * Present only in this class among the goods beans here, and stored as text.
     */
    private String wincontent;

    private String shop_price;
    /**
     * A MasterInfo under the name masterInfo, read with getMasterInfo; code written for getMaster
     * on the other goods classes does not apply here.
     */
    private MasterInfo masterInfo;

    public MasterGoods() {

    }

    /**
     * Parameter order matches field order, with wincontent just before shop_price and masterInfo
     * last. The MasterInfo reference is stored as passed, not copied.
     */
    public MasterGoods(String goods_id, String goods_thumb, String goods_name, String goods_sn, String has_video, String active_tags, String plat_id, String wincontent, String shop_price, MasterInfo masterInfo) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.goods_sn = goods_sn;
        this.has_video = has_video;
        this.active_tags = active_tags;
        this.plat_id = plat_id;
        this.wincontent = wincontent;
        this.shop_price = shop_price;
        this.masterInfo = masterInfo;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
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

    public String getWincontent() {
        return wincontent;
    }

    public void setWincontent(String wincontent) {
        this.wincontent = wincontent;
    }

    /**
     * Price is text, as in the other goods classes, and is not parsed here.
     */
    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public MasterInfo getMasterInfo() {
        return masterInfo;
    }

    public void setMasterInfo(MasterInfo masterInfo) {
        this.masterInfo = masterInfo;
    }
}
