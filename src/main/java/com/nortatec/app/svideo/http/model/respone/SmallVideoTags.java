package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * A tab of the small-video home; its url carries the list to show as the listName query parameter.
 */
public class SmallVideoTags extends BaseModel {

    private int id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
