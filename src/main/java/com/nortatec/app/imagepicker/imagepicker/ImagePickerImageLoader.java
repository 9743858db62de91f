/*
 * Glide-backed ImageLoader that start installs. Thumbnails and previews use the same Glide
 * request, tied to the view's lifecycle, and clearMemoryCache empties Glide's in-memory cache for
 * the context.
 */
package com.nortatec.app.imagepicker.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortatec.app.imagepicker.utils.ImageLoader;

class ImagePickerImageLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(imagePath).into(imageView);
    }

    @Override
    public void loadPreviewImage(ImageView imageView, String imagePath) {
        Glide.with(imageView).load(imagePath).into(imageView);
    }

    @Override
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }
}
