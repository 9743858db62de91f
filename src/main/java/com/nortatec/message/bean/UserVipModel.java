package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Des:会员信息类
 */
public class UserVipModel extends BaseModel {

    /**
     * Null until set. The accessors keep this spelling as well.
     */
    private String discription = null;
    //0-非会员，1-普通会员，2-钻石会员
    private int vipStatus = 0;

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    /**
     * There is no range check; values outside the 0–2 listed in the field comment are stored as
     * given.
     */
    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
}
