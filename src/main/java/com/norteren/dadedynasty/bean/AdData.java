/*
 * Holds one advertisement record as fourteen plain string fields with a getter and setter each;
 * nothing here validates or converts a value. Times, sort order and the display flag are strings
 * too, so any ordering or date logic has to parse them first.
 */
package com.norteren.dadedynasty.bean;

/**
 * 描述：广告数据类
 * 类名：AdData
 */
public class AdData {
    private String id;
    private String mark_id;
    private String ad_type;
    private String view_type;
    private String ad_picture;
    private String filter_key;
    private String web_page_uri;
    /**
     * Paired with filter_key, but the two are set separately and nothing here keeps them in step.
     */
    private String filter_value;
    private String update_time;
    private String display;
    /**
     * start_time and end_time are not checked against each other, so an end before a start is
     * stored as given.
     */
    private String start_time;
    private String end_time;
    /**
     * Kept as text, so comparing sort values directly is lexical: "10".compareTo("9") is negative,
     * putting 10 before 9 unless both are parsed to numbers.
     */
    private String sort;
    private String plat_id;

    /**
     * Leaves every field null; each getter returns null until its setter runs.
     */
    public AdData() {
    }

    /**
     * Arguments map to fields in their declared order; since all fourteen are strings, passing two
     * in swapped order compiles and silently stores each in the wrong field.
     */
    public AdData(String id, String mark_id, String ad_type, String view_type, String ad_picture, String filter_key, String web_page_uri, String filter_value, String update_time, String display, String start_time, String end_time, String sort, String plat_id) {
        this.id = id;
        this.mark_id = mark_id;
        this.ad_type = ad_type;
        this.view_type = view_type;
        this.ad_picture = ad_picture;
        this.filter_key = filter_key;
        this.web_page_uri = web_page_uri;
        this.filter_value = filter_value;
        this.update_time = update_time;
        this.display = display;
        this.start_time = start_time;
        this.end_time = end_time;
        this.sort = sort;
        this.plat_id = plat_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMark_id() {
        return mark_id;
    }

    public void setMark_id(String mark_id) {
        this.mark_id = mark_id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_picture() {
        return ad_picture;
    }

    public void setAd_picture(String ad_picture) {
        this.ad_picture = ad_picture;
    }

    public String getFilter_value() {
        return filter_value;
    }

    public void setFilter_value(String filter_value) {
        this.filter_value = filter_value;
    }

    public String getFilter_key() {
        return filter_key;
    }

    public void setFilter_key(String filter_key) {
        this.filter_key = filter_key;
    }

    public String getView_type() {
        return view_type;
    }

    public void setView_type(String view_type) {
        this.view_type = view_type;
    }

    public String getWeb_page_uri() {
        return web_page_uri;
    }

    public void setWeb_page_uri(String web_page_uri) {
        this.web_page_uri = web_page_uri;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(String plat_id) {
        this.plat_id = plat_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
