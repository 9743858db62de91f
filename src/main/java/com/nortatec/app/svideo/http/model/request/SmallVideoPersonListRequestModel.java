/*
 * Extends the base list request with a review-status value, read back as an empty string when
 * unset.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 个人主页内部请求model
 */
public class SmallVideoPersonListRequestModel extends SmallVideoBaseListRequestModel {

    // 状态 (1：未提交，2待审核，3审核通过.4审核失败)
    private String status;

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
