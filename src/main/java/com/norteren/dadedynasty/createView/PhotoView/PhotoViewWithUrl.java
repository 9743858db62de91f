/*
 * A PhotoView that also holds the GlideUrl last set by the manager, which is read later for
 * progress bookkeeping and cleanup.
 */
package com.norteren.dadedynasty.createView.PhotoView;

import android.content.Context;

import com.bumptech.glide.load.model.GlideUrl;

import uk.co.senab.photoview.PhotoView;

class PhotoViewWithUrl extends PhotoView {
    public PhotoViewWithUrl(Context context) {
        super(context);
    }

    public GlideUrl glideUrl;
}
