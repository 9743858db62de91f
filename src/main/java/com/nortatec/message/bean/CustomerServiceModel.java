/*
 * Holds one agent entry as four independent properties with no validation or derived values. The
 * platform model groups these entries in its list.
 */
package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 客服人员：云信账号、名称、头像、在线状态
 */
public class CustomerServiceModel extends BaseModel {

    /**
     * 云信账号，会话的 sessionId
     */
    private String accid;

    private String username;

    private String avatar;

    /**
     * 1 为在线，其他值为离线
     */
    private int online;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the stored int. An agent whose online field was never set reads 0 and so counts as
     * offline.
     */
    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
