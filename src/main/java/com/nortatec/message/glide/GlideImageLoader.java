/*
 * Supplies the image picker's loading through Glide, binding each request to the target ImageView
 * so it follows that view's lifecycle and a later request on the same view replaces it.
 */
package com.nortatec.message.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortatec.app.imagepicker.utils.ImageLoader;
import com.nortatec.message.R;

/**
 * 图片选择器的图片加载器（Glide）：缩略图居中裁剪，预览图完整显示；加载中和失败都显示默认图。
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView)
                .load(imagePath)
                .centerCrop()
                .placeholder(R.drawable.message_default_img)
                .error(R.drawable.message_default_img)
                .into(imageView);
    }

    @Override
    public void loadPreviewImage(ImageView imageView, String imagePath) {
        // Only the error image is set, with no placeholder, and fitCenter scales the whole picture
        // into the view.
        Glide.with(imageView)
                .load(imagePath)
                .fitCenter()
                .error(R.drawable.message_default_img)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache(Context context) {
        // Glide's clearMemory must run on the main thread; it drops the memory cache and leaves
        // the disk cache.
        Glide.get(context).clearMemory();
    }
}
