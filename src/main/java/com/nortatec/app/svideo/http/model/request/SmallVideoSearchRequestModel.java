/*
 * Extends the base list request with search words, read back as an empty string when unset.
 */
package com.nortatec.app.svideo.http.model.request;

/**
 * 搜索请求model
 */
public class SmallVideoSearchRequestModel extends SmallVideoBaseListRequestModel {

    // 标题
    private String words;

    public String getWords() {
        return words == null ? "" : words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
