package com.nortatec.app.svideo.bean;

import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;

import java.util.List;

/**
 * The "params" JSON RN hands to the detail screen: the start index (RN numbers arrive as text such
 * as "3" or "3.0") and the list to page through.
 */
public class SmallVideoDetailQueryBean {

    private String index;
    private List<SmallVideoModel> list;

    public String getIndex() {
        return index == null ? "0" : index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<SmallVideoModel> getList() {
        return list;
    }

    public void setList(List<SmallVideoModel> list) {
        this.list = list;
    }
}
