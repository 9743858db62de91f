package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * A picture of the goods detail page (its URL is path).
 */
public class GoodsDetailsPhoto implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
