package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Holds one order notice. All amounts and the count are strings, so no arithmetic happens here.
 */
public class OrderMessageModel extends BaseModel {

    private String ordersSn;
    private String paidMoney;
    private String remainMoney;

    /**
     * The count is a string, so neither non-numeric nor negative values are rejected.
     */
    private String goodsCount;
    private String goodsLogo;

    private String actualPrice;
    /**
     * This defaults to 0 when never set, and setters accept any int.
     */
    private int ordersStatus;

    /**
     * chatType is a string stored as given, not an enum.
     */
    private String chatType;

    public String getOrdersSn() {
        return ordersSn;
    }

    public void setOrdersSn(String ordersSn) {
        this.ordersSn = ordersSn;
    }

    public String getPaidMoney() {
        return paidMoney;
    }

    public void setPaidMoney(String paidMoney) {
        this.paidMoney = paidMoney;
    }

    public String getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(String remainMoney) {
        this.remainMoney = remainMoney;
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getOrdersStatus() {
        return ordersStatus;
    }

    public void setOrdersStatus(int ordersStatus) {
        this.ordersStatus = ordersStatus;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }
}
