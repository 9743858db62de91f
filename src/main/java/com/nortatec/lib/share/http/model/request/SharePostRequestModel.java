/*
 * Request body for the poster or mini-program code call, carrying a code type and a business id.
 */
package com.nortatec.lib.share.http.model.request;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 分享传递小程序码（type=2）/普通海报二维码（type=1）
 */
public class SharePostRequestModel extends BaseModel {

    /**
     * 类型 type=2（小程序码）/1（普通海报二维码）
     */
    private int type;

    /**
     * 业务ID
     */
    private int source_id;

    /**
     * The default is 0 if this is never called, which is neither of the documented values 1 or 2.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The default is 0 when unset.
     */
    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }


    public int getType() {
        return type;
    }

    public int getSource_id() {
        return source_id;
    }
}
