/*
 * Stand-in for the UMeng share SDK: an image to share, given as a web address or a local file
 * path, kept as given.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    private final String source;

    public UMImage(Context context, String source) {
        this.source = source;
    }

    /** The address or path the image was made from. */
    public String getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "UMImage{" + source + "}";
    }
}
