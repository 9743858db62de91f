package com.nortatec.message.bean;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Both fields start null. The setters accept any string, including null.
 */
public class WechatPushMessageModel extends BaseModel {

    private String wechat = null;
    private String pushContent = null;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }
}
