/*
 * Carries one customer's profile as independent properties: identity and display fields, a VIP
 * code, three time strings and a paid order count. Nothing is validated or derived here. The time
 * fields are held as strings, so any formatting code has to parse them and pick the unit itself.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 客户信息（消息历史页的客户资料弹窗）
 */
public class ClientInfoModel extends BaseModel {

    private String uid;

    private String name;

    private String avatar;

    /**
     * 会员等级名称
     */
    private String levelName;

    /**
     * 1 为 VIP，其他值为非 VIP
     */
    private int vip;

    /**
     * 注册时间，秒或毫秒时间戳字符串，"0" 或空表示没有
     */
    private String registerTime;

    /**
     * 首单时间，同上
     */
    private String firstOrderTime;

    /**
     * 最近下单时间，同上
     */
    private String lastOrderTime;

    /**
     * 已付款订单数
     */
    private int paidOrderCount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * Returns the raw int. An unset vip reads 0, which by the rule above means non-VIP, so a
     * missing field and an explicit 0 look the same.
     */
    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Returned exactly as stored, so "0", an empty string and null all reach the caller, and each
     * of them has to be treated as no registration time.
     */
    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getFirstOrderTime() {
        return firstOrderTime;
    }

    public void setFirstOrderTime(String firstOrderTime) {
        this.firstOrderTime = firstOrderTime;
    }

    public String getLastOrderTime() {
        return lastOrderTime;
    }

    public void setLastOrderTime(String lastOrderTime) {
        this.lastOrderTime = lastOrderTime;
    }

    /**
     * Reads 0 when never set, which cannot be told apart from a customer with no paid orders.
     */
    public int getPaidOrderCount() {
        return paidOrderCount;
    }

    public void setPaidOrderCount(int paidOrderCount) {
        this.paidOrderCount = paidOrderCount;
    }
}
