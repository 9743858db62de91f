package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * A result an appraiser sets when answering (e.g. authenticity), with the choices it offers. Passed between the answer screens in a Serializable list.
 */
public class AnswerResult implements Serializable {

    private String id;
    private String value;
    private contents[] contents;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public contents[] getContents() {
        return contents;
    }

    public void setContents(contents[] contents) {
        this.contents = contents;
    }
}
