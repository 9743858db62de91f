package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Unlike OrderMessageModel, the goods name, sn and price sit in flat fields with underscore names.
 */
public class OldOrderMessageModel extends BaseModel {

    /**
     * The id and order_state default to 0 when never set.
     */
    private int id;
    private String order_goodname;
    private String order_sn;
    private String order_goodsn;
    private String order_goodlogo;

    /**
     * The price is a string and is stored exactly as given, with no parsing.
     */
    private String order_goodprice;
    private int order_state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_goodname() {
        return order_goodname;
    }

    public void setOrder_goodname(String order_goodname) {
        this.order_goodname = order_goodname;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_goodsn() {
        return order_goodsn;
    }

    public void setOrder_goodsn(String order_goodsn) {
        this.order_goodsn = order_goodsn;
    }

    public String getOrder_goodlogo() {
        return order_goodlogo;
    }

    public void setOrder_goodlogo(String order_goodlogo) {
        this.order_goodlogo = order_goodlogo;
    }

    public String getOrder_goodprice() {
        return order_goodprice;
    }

    public void setOrder_goodprice(String order_goodprice) {
        this.order_goodprice = order_goodprice;
    }

    public int getOrder_state() {
        return order_state;
    }

    /**
     * Any int is accepted; no state value is checked here.
     */
    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }
}
