/*
 * Stand-in for the UMeng share SDK: a web link to share (with the title, description and thumb
 * of BaseMediaObject).
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UMWeb{" + url + ", title=" + getTitle() + "}";
    }
}
