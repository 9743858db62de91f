package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * One choice of an answer result (AnswerResult): id and text.
 */
public class contents implements Serializable {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
