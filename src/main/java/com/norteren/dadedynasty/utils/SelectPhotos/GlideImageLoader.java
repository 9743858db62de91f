package com.norteren.dadedynasty.utils.SelectPhotos;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * Shows the picker's pictures (local files) with Glide, at the size the picker asks for.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(new File(path))
                .override(width > 0 ? width : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                        height > 0 ? height : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)
                .into(imageView);
    }
}
