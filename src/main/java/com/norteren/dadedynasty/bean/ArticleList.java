/*
 * Holds one article entry as twenty plain text fields: the article itself, three logo slots, its
 * category details and two link values. The no-argument constructor leaves every field null so
 * that the setters can fill it one value at a time. The twenty-argument constructor assigns each
 * parameter to the field of the same name. No method checks, trims or converts anything, so count,
 * time and flag values stay strings and the reader has to parse them.
 */
package com.norteren.dadedynasty.bean;

/**
 * Field names and accessor suffixes match exactly, so article_id is read by getArticle_id and
 * written by setArticle_id; renaming one side means renaming its pair too.
 */
public class ArticleList {
    private String article_id;
    private String cat_id;
    private String plat_id;
    private String article_type;
    private String article_name;
    private String article_intro;
    private String video;
    /**
     * is_top is text, not a boolean; whatever string arrives is kept, and an unset value reads as
     * null rather than false.
     */
    private String is_top;
    /**
     * click_views is a String, so sorting or adding view counts needs the caller to parse it
     * first, and a non-numeric value fails only at that point.
     */
    private String click_views;
    /**
     * create_time is stored as text with no format enforced, unlike the long add_time used in
     * CollectData.
     */
    private String create_time;
    private String content_type;
    private String admin_id;
    /**
     * The three logo slots are separate fields rather than a list; a missing image is simply a
     * null slot.
     */
    private String article_logo1;
    private String article_logo2;
    private String article_logo3;
    /**
     * Category name, logo and description sit beside cat_id but are not derived from it, so
     * changing cat_id with its setter leaves these three unchanged.
     */
    private String cat_name;
    private String cat_logo;
    private String cat_desc;
    private String share_url;
    private String article_url;

    /**
     * Leaves all twenty fields null; nothing is defaulted.
     */
    public ArticleList(){}
    /**
     * Parameters follow field declaration order exactly. Because all twenty are Strings, swapping
     * two arguments, say cat_id and plat_id, still compiles and silently stores each value in the
     * other's field.
     */
    public ArticleList(String article_id, String cat_id, String plat_id, String article_type, String article_name, String article_intro, String video, String is_top, String click_views, String create_time, String content_type, String admin_id, String article_logo1, String article_logo2, String article_logo3, String cat_name, String cat_logo, String cat_desc, String share_url, String article_url) {
        this.article_id = article_id;
        this.cat_id = cat_id;
        this.plat_id = plat_id;
        this.article_type = article_type;
        this.article_name = article_name;
        this.article_intro = article_intro;
        this.video = video;
        this.is_top = is_top;
        this.click_views = click_views;
        this.create_time = create_time;
        this.content_type = content_type;
        this.admin_id = admin_id;
        this.article_logo1 = article_logo1;
        this.article_logo2 = article_logo2;
        this.article_logo3 = article_logo3;
        this.cat_name = cat_name;
        this.cat_logo = cat_logo;
        this.cat_desc = cat_desc;
        this.share_url = share_url;
        this.article_url = article_url;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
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

    public String getArticle_type() {
        return article_type;
    }

    public void setArticle_type(String article_type) {
        this.article_type = article_type;
    }

    public String getArticle_name() {
        return article_name;
    }

    public void setArticle_name(String article_name) {
        this.article_name = article_name;
    }

    public String getArticle_intro() {
        return article_intro;
    }

    public void setArticle_intro(String article_intro) {
        this.article_intro = article_intro;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getClick_views() {
        return click_views;
    }

    public void setClick_views(String click_views) {
        this.click_views = click_views;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getArticle_logo1() {
        return article_logo1;
    }

    public void setArticle_logo1(String article_logo1) {
        this.article_logo1 = article_logo1;
    }

    public String getArticle_logo2() {
        return article_logo2;
    }

    public void setArticle_logo2(String article_logo2) {
        this.article_logo2 = article_logo2;
    }

    public String getArticle_logo3() {
        return article_logo3;
    }

    public void setArticle_logo3(String article_logo3) {
        this.article_logo3 = article_logo3;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_logo() {
        return cat_logo;
    }

    public void setCat_logo(String cat_logo) {
        this.cat_logo = cat_logo;
    }

    public String getCat_desc() {
        return cat_desc;
    }

    public void setCat_desc(String cat_desc) {
        this.cat_desc = cat_desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }
}
