package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * A search word from the hot-word list; type 1 marks the default word shown as the search hint.
 */
public class SmallVideoSearchHotWordModel extends BaseModel {

    private int type;
    private String words;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWords() {
        return words == null ? "" : words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
