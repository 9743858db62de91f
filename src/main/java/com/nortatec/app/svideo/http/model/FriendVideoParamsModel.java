package com.nortatec.app.svideo.http.model;

import com.nortatec.lib.basekit.base.model.BaseModel;

import java.util.ArrayList;

/**
 * The "params" JSON of a friend-zone ("celebrityTalk") detail request: the post id, its author,
 * the list source, whether it is a single post (no paging) and the posts already loaded.
 */
public class FriendVideoParamsModel<T> extends BaseModel {

    private String pageType;
    private int id;
    private int userId;
    private String source;
    private boolean single;
    private ArrayList<T> data;

    public String getPageType() {
        return pageType == null ? "" : pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }
}
