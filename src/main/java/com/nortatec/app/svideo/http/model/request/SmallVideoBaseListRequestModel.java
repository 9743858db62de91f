package com.nortatec.app.svideo.http.model.request;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Paging part of every list request body: the 1-based page and the page size.
 */
public class SmallVideoBaseListRequestModel extends BaseModel {

    private int currPage = 1;
    private int pageSize = 10;

    public int getCurrPage() {
        return currPage;
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
