/*
 * Holds an identity code and a badge image address; no link between the two is enforced here.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 用户身份标识（点赞/评论列表中头像的角标）
 */
public class UserIdentity extends BaseModel {

    /**
     * 0 为普通用户，其他值显示 subscript 角标
     */
    private int identity;

    /**
     * 角标图片地址
     */
    private String subscript;

    /**
     * An unset identity reads 0, so a missing identity counts as an ordinary user and no badge
     * shows, even if subscript is set.
     */
    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getSubscript() {
        return subscript;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }
}
