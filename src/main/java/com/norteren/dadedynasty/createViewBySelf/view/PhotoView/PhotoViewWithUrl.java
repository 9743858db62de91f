/*
 * A PhotoView that also carries the GlideUrl last loaded into it by PhotoViewManager.
 */
package com.norteren.dadedynasty.createViewBySelf.view.PhotoView;

import android.content.Context;

import com.bumptech.glide.load.model.GlideUrl;

import uk.co.senab.photoview.PhotoView;

class PhotoViewWithUrl extends PhotoView {

    public GlideUrl glideUrl;

    public PhotoViewWithUrl(Context context) {
        super(context);
    }
}
