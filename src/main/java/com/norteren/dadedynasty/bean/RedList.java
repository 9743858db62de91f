/*
 * Holds one record as a mutable bean in which every value except the nested activity object is a
 * String. Data goes in through the full constructor, or through the no-argument constructor plus
 * setters, and comes out through getters that return exactly what was stored. Nothing is parsed,
 * validated or derived here.
 */
package com.norteren.dadedynasty.bean;

/**
 * Description:
 * 红包
 */

public class RedList {
    /**
     * Identifier, time and check fields are typed as String, so any numeric or date comparison
     * needs parsing by the caller; nothing here enforces a format.
     */
    private String id;
    private String uid;
    private String rid;
    private String isjade;
    private String rbsn;
    private String rbcondition;
    private String rprize;
    private String howget;
    private String getway;
    private String rtime;
    private String chktime;
    private String ischeck;
    private String chkuser;
    private String flag;
    private String goods_sn;
    private String channel;
    private activity activity;

    /**
     * Leaves all sixteen String fields and activity null, so every getter returns null until the
     * matching setter has run.
     */
    public RedList() {

    }

    /**
     * All sixteen String parameters share one type, so the call site must match this exact
     * positional order. Swapping, say, rtime and chktime still compiles and stores each value in
     * the other's field. The last parameter spells out the activity type with its package; it is
     * the same type the field declares.
     */
    public RedList(String id, String uid, String rid, String isjade, String rbsn, String rbcondition,
                   String rprize, String howget, String getway, String rtime, String chktime,
                   String ischeck, String chkuser, String flag, String goods_sn, String channel,
                   com.norteren.dadedynasty.bean.activity activity) {
        this.id = id;
        this.uid = uid;
        this.rid = rid;
        this.isjade = isjade;
        this.rbsn = rbsn;
        this.rbcondition = rbcondition;
        this.rprize = rprize;
        this.howget = howget;
        this.getway = getway;
        this.rtime = rtime;
        this.chktime = chktime;
        this.ischeck = ischeck;
        this.chkuser = chkuser;
        this.flag = flag;
        this.goods_sn = goods_sn;
        this.channel = channel;
        this.activity = activity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRprize() {
        return rprize;
    }

    public void setRprize(String rprize) {
        this.rprize = rprize;
    }

    public String getIsjade() {
        return isjade;
    }

    public void setIsjade(String isjade) {
        this.isjade = isjade;
    }

    public String getRbcondition() {
        return rbcondition;
    }

    public void setRbcondition(String rbcondition) {
        this.rbcondition = rbcondition;
    }

    public String getRbsn() {
        return rbsn;
    }

    public void setRbsn(String rbsn) {
        this.rbsn = rbsn;
    }

    public String getHowget() {
        return howget;
    }

    public void setHowget(String howget) {
        this.howget = howget;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getGetway() {
        return getway;
    }

    public void setGetway(String getway) {
        this.getway = getway;
    }

    public String getChkuser() {
        return chkuser;
    }

    public void setChkuser(String chkuser) {
        this.chkuser = chkuser;
    }

    public String getIscheck() {
        return ischeck;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public String getChktime() {
        return chktime;
    }

    public void setChktime(String chktime) {
        this.chktime = chktime;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Both accessors name the activity type with its package; this is the same class as the
     * field's type. The object is returned and replaced by reference, so changes made through it
     * are shared with whoever else holds it.
     */
    public com.norteren.dadedynasty.bean.activity getActivity() {
        return activity;
    }

    public void setActivity(com.norteren.dadedynasty.bean.activity activity) {
        this.activity = activity;
    }
}
