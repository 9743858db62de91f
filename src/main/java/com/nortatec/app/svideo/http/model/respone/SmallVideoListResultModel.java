package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.lib.basekit.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged video list (search, watch history) with the totals of the whole result.
 */
public class SmallVideoListResultModel extends BaseModel {

    private int totalCount;
    private int totalPage;
    private List<SmallVideoListModel> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Never null; an empty page is an empty list.
     */
    public List<SmallVideoListModel> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<SmallVideoListModel> list) {
        this.list = list;
    }
}
