/*
 * Maps a FastImage's JS source map and resizeMode string onto Glide and ImageView inputs.
 * getImageSource builds the FastImageSource from uri and headers, and getOptions combines
 * getPriority and getCacheControl into one RequestOptions. A null map, a missing key or an
 * unrecognised string never throws here; each falls back to a default.
 */
package com.norteren.dadedynasty.createView.fastimage;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.ReadableMap;

/**
 * Turns the JS source and resizeMode of a FastImage into what Glide and the image view take.
 * A source is {uri, headers?, priority?: "low" | "normal" | "high",
 * cache?: "immutable" | "web" | "cacheOnly"}.
 */
public class FastImageViewConverter {

    public static FastImageSource getImageSource(Context context, ReadableMap source) {
        // A null map or one without "uri" still builds a source with a null uri; setSrc rejects
        // blank uris before calling this.
        String uri = source == null || !source.hasKey("uri") ? null : source.getString("uri");
        ReadableMap headers = source != null && source.hasKey("headers") ? source.getMap("headers") : null;
        return new FastImageSource(context, uri, headers);
    }

    public static RequestOptions getOptions(ReadableMap source) {
        RequestOptions options = new RequestOptions().priority(getPriority(source));
        // getCacheControl returns one of three constants and never null, so this switch cannot
        // throw on unboxing.
        switch (getCacheControl(source)) {
            case WEB:
                // The server's cache headers decide: nothing is kept by Glide.
                options = options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                break;
            case CACHE_ONLY:
                // With cacheOnly, Glide fails the load instead of fetching when the image is not
                // cached yet, and the manager's onLoadFailed then runs.
                options = options.onlyRetrieveFromCache(true);
                break;
            case IMMUTABLE:
            default:
                // AUTOMATIC covers "immutable" and every unrecognised cache value, letting Glide
                // choose what to keep on disk.
                options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
        }
        return options;
    }

    static Priority getPriority(ReadableMap source) {
        String priority = source != null && source.hasKey("priority") ? source.getString("priority") : null;
        // Matching is exact and case-sensitive: "High", "normal" or null all give NORMAL.
        if ("low".equals(priority)) {
            return Priority.LOW;
        } else if ("high".equals(priority)) {
            return Priority.HIGH;
        }
        return Priority.NORMAL;
    }

    static FastImageCacheControl getCacheControl(ReadableMap source) {
        String cache = source != null && source.hasKey("cache") ? source.getString("cache") : null;
        if ("web".equals(cache)) {
            return FastImageCacheControl.WEB;
        } else if ("cacheOnly".equals(cache)) {
            return FastImageCacheControl.CACHE_ONLY;
        }
        return FastImageCacheControl.IMMUTABLE;
    }

    /**
     * contain, cover (the default), stretch and center, as in React Native's Image.
     */
    public static ImageView.ScaleType getScaleType(String resizeMode) {
        // "contain" shows the whole picture scaled to fit, while null, "cover" or any other text
        // falls through to CENTER_CROP; "center" maps to CENTER_INSIDE, which shrinks large images
        // but does not enlarge small ones.
        if ("contain".equals(resizeMode)) {
            return ImageView.ScaleType.FIT_CENTER;
        } else if ("stretch".equals(resizeMode)) {
            return ImageView.ScaleType.FIT_XY;
        } else if ("center".equals(resizeMode)) {
            return ImageView.ScaleType.CENTER_INSIDE;
        }
        return ImageView.ScaleType.CENTER_CROP;
    }
}
