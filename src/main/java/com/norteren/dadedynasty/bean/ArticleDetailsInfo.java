/*
 * Holds the details of one article as string fields plus an array of ArticleList items, with a
 * getter and setter for each. Counts, flags, times and ids all arrive and stay as strings, and no
 * method converts or checks them. The full constructor takes every field at once, but in an order
 * that differs from the declarations.
 */
package com.norteren.dadedynasty.bean;

/**
 * 描述：文章详情的数据类
 * 类名：ArticleDetailsInfo
 */
public class ArticleDetailsInfo {
    private ArticleList[] articleList;
    private String article_id;
    private String cat_id;
    private String article_type;
    private String article_name;
    private String article_intro;
    private String video;
    private String is_top;
    /**
     * click_views, zan_num and collect_total are counts held as text, so sorting them directly is
     * lexical: "9" sorts after "10".
     */
    private String click_views;
    /**
     * Kept as text with no format enforced, so date comparisons need parsing by the caller.
     */
    private String create_time;
    private String admin_id;
    /**
     * Three separate logo fields rather than an array; code needing all of them reads each getter
     * in turn, and any may be null.
     */
    private String article_logo1;
    private String article_logo2;
    private String article_logo3;
    /**
     * article_url and share_url are stored separately; setting one does not update the other.
     */
    private String article_url;
    private String cat_name;
    private String share_url;
    private String cat_logo;
    private String cat_desc;
    private String zan;
    private String zan_num;
    private String plat_id;
    private String collect_total;
    /**
     * Flag-like fields such as zan, is_top and collect_status are strings whose values this class
     * never tests, so their meaning rests with the caller.
     */
    private String collect_status;
    private String record_add_res;
    private String content_type;


    /**
     * Leaves every field null, including articleList, so getArticleList returns null until set and
     * callers iterating it must check first.
     */
    public ArticleDetailsInfo() {
    }

    /**
     * The string parameters follow the same order as their fields, but articleList moves from
     * first place to last; since neighbouring parameters share the String type, a swap between
     * them compiles silently.
     */
    public ArticleDetailsInfo(String article_id, String cat_id, String article_type, String article_name, String article_intro, String video, String is_top, String click_views, String create_time, String admin_id, String article_logo1, String article_logo2, String article_logo3, String article_url, String cat_name, String share_url, String cat_logo, String cat_desc, String zan, String zan_num, String plat_id, String collect_total, String collect_status, String record_add_res, String content_type, ArticleList[] articleList) {
        this.article_id = article_id;
        this.cat_id = cat_id;
        this.article_type = article_type;
        this.article_name = article_name;
        this.article_intro = article_intro;
        this.video = video;
        this.is_top = is_top;
        this.click_views = click_views;
        this.create_time = create_time;
        this.admin_id = admin_id;
        this.article_logo1 = article_logo1;
        this.article_logo2 = article_logo2;
        this.article_logo3 = article_logo3;
        this.article_url = article_url;
        this.cat_name = cat_name;
        this.share_url = share_url;
        this.cat_logo = cat_logo;
        this.cat_desc = cat_desc;
        this.zan = zan;
        this.zan_num = zan_num;
        this.plat_id = plat_id;
        this.collect_total = collect_total;
        this.collect_status = collect_status;
        this.record_add_res = record_add_res;
        this.articleList = articleList;
        this.content_type = content_type;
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

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent_type() {
        return content_type;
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

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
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

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getCollect_total() {
        return collect_total;
    }

    public void setCollect_total(String collect_total) {
        this.collect_total = collect_total;
    }

    public String getCollect_status() {
        return collect_status;
    }

    public void setCollect_status(String collect_status) {
        this.collect_status = collect_status;
    }

    public String getRecord_add_res() {
        return record_add_res;
    }

    public void setRecord_add_res(String record_add_res) {
        this.record_add_res = record_add_res;
    }

    public ArticleList[] getArticleList() {
        return articleList;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to its elements are seen
     * through getArticleList.
     */
    public void setArticleList(ArticleList[] articleList) {
        this.articleList = articleList;
    }
}
