/*
 * Describes one collected item tied to a user, with a type, a source id, article-style fields such
 * as name, intro, category name and views, and a goods serial number. add_time is a primitive long
 * and isCheck a primitive boolean, so an unset instance reads 0 and false rather than null.
 * Construction either leaves every value at its default or sets all fourteen at once, and the
 * accessors only read and write single fields.
 */
package com.norteren.dadedynasty.bean;

public class CollectData {
    private String id;
    private String user_id;
    private String type;
    private String plat_id;
    private String title;
    private String logo;
    private String source_id;
    private String article_name;
    /**
     * The only numeric field here; left unset it reads 0, which cannot be told apart from a stored
     * zero.
     */
    private long add_time;
    private  String click_views;
    private  String article_intro;
    private  String goods_sn;
    private  String article_cat_name;

    /**
     * A per-instance flag that no other field depends on; it defaults to false and changes only
     * through the constructor or setCheck.
     */
    private boolean isCheck;

    public CollectData() {
    }

    /**
     * Parameter order differs from field order: add_time comes right after source_id, followed by
     * article_intro, article_name, click_views, article_cat_name, goods_sn and isCheck. Positional
     * calls must follow this signature. Swapping neighbouring String arguments compiles without
     * complaint.
     */
    public CollectData(String id, String user_id, String type, String plat_id, String title, String logo, String source_id, long add_time, String article_intro, String article_name, String click_views, String article_cat_name, String goods_sn, boolean isCheck) {
        this.id = id;
        this.user_id = user_id;
        this.type = type;
        this.plat_id = plat_id;
        this.title = title;
        this.logo = logo;
        this.source_id = source_id;
        this.add_time = add_time;
        this.article_intro = article_intro;
        this.article_name = article_name;
        this.click_views = click_views;
        this.article_cat_name = article_cat_name;
        this.goods_sn = goods_sn;
        this.isCheck = isCheck;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getArticle_name() {
        return article_name;
    }

    public void setArticle_name(String article_name) {
        this.article_name = article_name;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getArticle_intro() {
        return article_intro;
    }

    public void setArticle_intro(String article_intro) {
        this.article_intro = article_intro;
    }

    public String getClick_views() {
        return click_views;
    }

    public void setClick_views(String click_views) {
        this.click_views = click_views;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getArticle_cat_name() {
        return article_cat_name;
    }

    public void setArticle_cat_name(String article_cat_name) {
        this.article_cat_name = article_cat_name;
    }

    /**
     * The boolean accessor pair is isCheck/setCheck, so under the JavaBeans naming convention the
     * property is named check, not isCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
