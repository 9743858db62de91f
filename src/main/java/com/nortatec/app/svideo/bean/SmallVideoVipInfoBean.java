/*
 * Serializable VIP info holder whose string getters return "" instead of null, so callers can bind
 * them to views without null checks. uid and vipStatus are plain ints that default to 0.
 */
package com.nortatec.app.svideo.bean;

import java.io.Serializable;

public class SmallVideoVipInfoBean implements Serializable {

    private String discription;
    private String slogon;
    private String banner;
    private int uid;
    private int vipStatus;

    /*开通 VIP 图标*/
    public String getBanner() {
        // A response with no banner yields "" here rather than null.
        return banner == null? "":banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /*不满足观看条件时 提示信息*/
    public String getDiscription() {
        return discription == null? "":discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    /*开通 VIP 标语*/
    public String getSlogon() {
        return slogon == null? "":slogon;
    }

    public void setSlogon(String slogon) {
        this.slogon = slogon;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
}
