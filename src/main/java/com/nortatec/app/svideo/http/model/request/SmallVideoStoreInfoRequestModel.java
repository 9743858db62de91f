package com.nortatec.app.svideo.http.model.request;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Body of the store-header request: which store, seen by which user.
 */
public class SmallVideoStoreInfoRequestModel extends BaseModel {

    private int storeId;
    private int uid;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
