package com.nortatec.message.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

public class MessageViewHolder extends BaseViewHolder {

    public MessageViewHolder(View view) {
        super(view);
    }

    /**
     * The id must point to an ImageView; any other view type makes the cast throw
     * ClassCastException.
     */
    public void loadImage(Context context, @IdRes int resId, String url) {
        loadImage(context, (ImageView) getView(resId), url);
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        // Any earlier request is cleared first, so a recycled row never shows the previous item's
        // image.
        Glide.with(context).clear(imageView);
        Glide.with(context)
                .load(url)
                .into(imageView);
    }
}
