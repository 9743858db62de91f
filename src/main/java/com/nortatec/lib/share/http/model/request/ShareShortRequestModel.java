/*
 * Request body for the short link call, carrying the current user id and the download platform.
 */
package com.nortatec.lib.share.http.model.request;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 分享广告
 */
public class ShareShortRequestModel extends BaseModel {

    /**
     * 当前用户UId
     */
    private String uid;

    /**
     * 下载类型 android(安卓) || ios(苹果)
     */
    private String type;

    /**
     * Returns "" when unset, so callers never receive null, while the field itself stays null.
     */
    public String getUid() {
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns "" in place of null, the same as getUid.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
