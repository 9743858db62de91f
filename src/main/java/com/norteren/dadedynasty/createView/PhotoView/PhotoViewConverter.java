package com.norteren.dadedynasty.createView.PhotoView;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.ReadableMap;
import com.norteren.dadedynasty.createView.fastimage.FastImageSource;
import com.norteren.dadedynasty.createView.fastimage.FastImageViewConverter;

/**
 * The JS source and resizeMode of a PhotoView, read the way FastImage reads them.
 */
class PhotoViewConverter {

    static FastImageSource getImageSource(Context context, ReadableMap source) {
        return FastImageViewConverter.getImageSource(context, source);
    }

    static RequestOptions getOptions(ReadableMap source) {
        return FastImageViewConverter.getOptions(source);
    }

    /**
     * The drawable shows while the picture loads and stays when it fails.
     */
    static RequestOptions getOptionsWithDrawable(ReadableMap source, @DrawableRes int drawable) {
        return getOptions(source).placeholder(drawable).error(drawable);
    }

    static ImageView.ScaleType getScaleType(String resizeMode) {
        return FastImageViewConverter.getScaleType(resizeMode);
    }
}
