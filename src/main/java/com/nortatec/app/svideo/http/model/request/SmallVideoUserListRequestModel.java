/*
 * Extends the base list request with the uploader's consumer id, read back as an empty string when
 * unset.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 用户列表请求model
 */
public class SmallVideoUserListRequestModel extends SmallVideoBaseListRequestModel {

    // 消费者id（上传者的用户id）
    private String consumerId;

    public String getConsumerId() {
        return consumerId == null ? "" : consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }
}
