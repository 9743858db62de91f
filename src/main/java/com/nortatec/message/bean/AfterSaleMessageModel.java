package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

public class AfterSaleMessageModel extends BaseModel {

    private String goodsLogo;
    private String ordersSn;
    private String goodsSn;

    /**
     * Money amounts stay as strings exactly as they were set; nothing here parses or rounds them.
     */
    private String money;

    /**
     * This value is also a string and is stored without any numeric check.
     */
    private String coinDeductionApportion;
    /**
     * This defaults to 0 when never set, and any int is accepted.
     */
    private int refundStatus;

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getOrdersSn() {
        return ordersSn;
    }

    public void setOrdersSn(String ordersSn) {
        this.ordersSn = ordersSn;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCoinDeductionApportion() {
        return coinDeductionApportion;
    }

    public void setCoinDeductionApportion(String coinDeductionApportion) {
        this.coinDeductionApportion = coinDeductionApportion;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }
}
