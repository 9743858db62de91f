package com.norteren.dadedynasty.bean;

import java.io.Serializable;

/**
 * One photo of an appraisal question: the full picture (uri) and its thumbnail (thumbUri).
 */
public class photos implements Serializable {

    private String uri;
    private String thumbUri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
    }
}
