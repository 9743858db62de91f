/*
 * An ImageView with a public glideUrl field that other code sets and reads; it adds no behavior.
 */
package com.norteren.dadedynasty.createView.fastimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;

@SuppressLint("AppCompatCustomView")
class FastImageViewWithUrl extends ImageView {
    public GlideUrl glideUrl;

    public FastImageViewWithUrl(Context context) {
        super(context);
    }
}
