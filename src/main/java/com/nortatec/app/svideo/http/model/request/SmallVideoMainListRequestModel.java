/*
 * Extends the base list request with a list-type name, which getListName reports as an empty
 * string when unset.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 刷视频首页列表请求model
 */
public class SmallVideoMainListRequestModel extends SmallVideoBaseListRequestModel {

    // 类型（ FIRST:最热，SECOND:最新，THIRD：推荐 ）
    private String listName;

    public String getListName() {
        return listName == null ? "" : listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }
}
