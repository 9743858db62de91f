/*
 * Holds the fullest goods record in this package: twenty-five text fields and one nested master
 * object. The text fields cover ids for category, video, platform, material, type and theme;
 * description, pricing and activity text; and a collect status and record-add result. The empty
 * constructor leaves everything null, and the twenty-six-argument constructor assigns each field
 * from the parameter of the same name. Setters change one field each, so related fields such as
 * shop_price and app_shop_price are never kept in step by this class.
 */
package com.norteren.dadedynasty.bean;

public class GoodsInfo {
    private String goods_id;
    private String goods_thumb;
    private String goods_name;
    private String goods_sn;
    private String cat_id;
    private String video_id;
    private String plat_id;
    /**
     * Spelled meterial_id, and getMeterial_id and setMeterial_id use the same spelling, so any
     * code referring to it must match it exactly.
     */
    private String meterial_id;
    private String type_id;
    private String theme_id;
    private String goods_desc;
    private String is_worth;
    /**
     * View count as text; parsing is left to the caller.
     */
    private String click_views;
    private String wintype;
    private String nsget;
    private String nscustom;
    private String status;
    private String has_video;
    private String active_tags;
    private String active_logo;
    private String active_intro;
    private String shop_price;
    /**
     * A second price field, held independently of shop_price; setting one never changes the other.
     */
    private String app_shop_price;
    private master master;
    /**
     * Both values are plain text set only through the constructor or their setters; nothing here
     * derives them from other fields.
     */
    private String collect_status;
    private String record_add_res;


    public GoodsInfo() {
    }

    /**
     * Twenty-six parameters in field order. master is the twenty-fourth, between app_shop_price
     * and collect_status, and is the only non-String argument. Any two String arguments can be
     * swapped without a compile error.
     */
    public GoodsInfo(String goods_id, String goods_thumb, String goods_name, String goods_sn, String cat_id, String video_id, String plat_id, String meterial_id, String type_id, String theme_id, String goods_desc, String is_worth, String click_views, String wintype, String nsget, String nscustom, String status, String has_video, String active_tags, String active_logo, String active_intro,String shop_price, String app_shop_price, master master, String collect_status,String record_add_res) {
        this.goods_id = goods_id;
        this.goods_thumb = goods_thumb;
        this.goods_name = goods_name;
        this.goods_sn = goods_sn;
        this.cat_id = cat_id;
        this.video_id = video_id;
        this.plat_id = plat_id;
        this.meterial_id = meterial_id;
        this.type_id = type_id;
        this.theme_id = theme_id;
        this.goods_desc = goods_desc;
        this.is_worth = is_worth;
        this.click_views = click_views;
        this.wintype = wintype;
        this.nsget = nsget;
        this.nscustom = nscustom;
        this.status = status;
        this.has_video = has_video;
        this.active_tags = active_tags;
        this.active_logo = active_logo;
        this.active_intro = active_intro;
        this.shop_price = shop_price;
        this.app_shop_price = app_shop_price;
        this.master = master;
        this.collect_status = collect_status;
        this.record_add_res = record_add_res;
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

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getMeterial_id() {
        return meterial_id;
    }

    public void setMeterial_id(String meterial_id) {
        this.meterial_id = meterial_id;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public String getClick_views() {
        return click_views;
    }

    public void setClick_views(String click_views) {
        this.click_views = click_views;
    }

    public String getIs_worth() {
        return is_worth;
    }

    public void setIs_worth(String is_worth) {
        this.is_worth = is_worth;
    }

    public String getWintype() {
        return wintype;
    }

    public void setWintype(String wintype) {
        this.wintype = wintype;
    }

    public String getNsget() {
        return nsget;
    }

    public void setNsget(String nsget) {
        this.nsget = nsget;
    }

    public String getNscustom() {
        return nscustom;
    }

    public void setNscustom(String nscustom) {
        this.nscustom = nscustom;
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


    /**
     * Unlike every other pair in this class, these accessors are named getapp_Shop_price and
     * setapp_Shop_price, with a lowercase app and a capital S. They do not follow the field name's
     * casing, so callers must use these exact spellings.
     */
    public String getapp_Shop_price() {
        return app_shop_price;
    }

    public void setapp_Shop_price(String app_shop_price) {
        this.app_shop_price = app_shop_price;
    }

    /**
     * Returns the stored reference itself, so changes made through it are visible to every holder
     * of this object.
     */
    public com.norteren.dadedynasty.bean.master getMaster() {
        return master;
    }

    public void setMaster(com.norteren.dadedynasty.bean.master master) {
        this.master = master;
    }

    /**
     * active_logo and active_intro have accessor pairs like active_tags, and all three are
     * independent strings.
     */
    public String getActive_logo() {
        return active_logo;
    }

    public void setActive_logo(String active_logo) {
        this.active_logo = active_logo;
    }

    public String getCollect_status() {
        return collect_status;
    }

    public void setCollect_status(String collect_status) {
        this.collect_status = collect_status;
    }

    /**
     * Returns the record-add result exactly as stored; nothing here interprets it.
     */
    public String getRecord_add_res() {
        return record_add_res;
    }

    public void setRecord_add_res(String record_add_res) {
        this.record_add_res = record_add_res;
    }

    public String getActive_intro() {
        return active_intro;
    }

    public void setActive_intro(String active_intro) {
        this.active_intro = active_intro;
    }
}
