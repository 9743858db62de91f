package com.norteren.dadedynasty.createView.fastimage;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.views.imagehelper.ImageSource;

/**
 * One image source as JS gives it ({uri, headers}): a network or file URI, a drawable resource
 * name, or a base64 "data:" URI. Network sources carry their request headers into the GlideUrl.
 */
public class FastImageSource extends ImageSource {
    private static final String DATA_SCHEME = "data";

    private final Headers mHeaders;

    public FastImageSource(Context context, String source, ReadableMap headers) {
        super(context, source);
        mHeaders = toHeaders(headers);
    }

    private static Headers toHeaders(ReadableMap headers) {
        if (headers == null) {
            return Headers.DEFAULT;
        }
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        ReadableMapKeySetIterator iterator = headers.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            builder.addHeader(key, headers.getString(key));
        }
        return builder.build();
    }

    public boolean isBase64Resource() {
        Uri uri = getUri();
        return uri != null && DATA_SCHEME.equals(uri.getScheme());
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public GlideUrl getGlideUrl() {
        return new GlideUrl(getUri().toString(), mHeaders);
    }
}
