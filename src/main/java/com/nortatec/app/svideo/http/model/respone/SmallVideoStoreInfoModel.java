/*
 * Plain data holder for a store page header: each field is set and read as it is, with no
 * defaults, checks or conversion, and the share card's QR code sits one level down in the nested
 * Share object.
 */
package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Store page header: name, logo, cover, place, description, follower count and the share card's
 * QR code.
 */
public class SmallVideoStoreInfoModel extends BaseModel {

    private String name;
    private String logo;
    private String cover;
    private String location;
    private String desc;
    /**
     * Follower count is an int, so it is 0 when never set.
     */
    private int focus_num;
    /**
     * Null until set, so reading the QR code needs a null check on getShare() before calling
     * getQrcode().
     */
    private Share share;

    /**
     * Returns null when unset, because the text getters here add no empty-string fallback.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFocus_num() {
        return focus_num;
    }

    public void setFocus_num(int focus_num) {
        this.focus_num = focus_num;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public static class Share extends BaseModel {
        private String qrcode;

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }
    }
}
