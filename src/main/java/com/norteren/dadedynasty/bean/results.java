package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * One result of an answer: the flag (what was judged) and the content (the verdict).
 */
public class results implements Serializable {

    private String flag;
    private String content;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
