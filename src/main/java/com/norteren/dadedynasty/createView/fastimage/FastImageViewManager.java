/*
 * Exposes a Glide-backed image view to React Native. setSrc turns each new source into a Glide
 * request into the view, and that request's listener reports load, error and end events to JS
 * through sendEvent. For network sources, the shared static VIEWS_FOR_URLS map ties each URL key
 * to the views loading it, so onProgress can send one progress report to each of them. forgetView
 * takes a view out when its load ends, its source is replaced or it is dropped. It also tells the
 * progress module to forget the key once no view remains. requestManager gives null for a
 * destroyed or finishing activity, and Glide is then not called.
 */
package com.norteren.dadedynasty.createView.fastimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * React view manager registered as "FastImageView": an image view loaded by Glide from the JS
 * source ({uri, headers, priority, cache}), with resizeMode. It reports onFastImageLoadStart,
 * onFastImageProgress ({loaded, total}), onFastImageLoad ({width, height}), onFastImageError and
 * onFastImageLoadEnd to JS.
 */
public class FastImageViewManager extends SimpleViewManager<FastImageViewWithUrl> implements FastImageProgressListener {

    private static final String REACT_CLASS = "FastImageView";
    static final String REACT_ON_LOAD_START_EVENT = "onFastImageLoadStart";
    static final String REACT_ON_PROGRESS_EVENT = "onFastImageProgress";
    static final String REACT_ON_LOAD_EVENT = "onFastImageLoad";
    static final String REACT_ON_ERROR_EVENT = "onFastImageError";
    static final String REACT_ON_LOAD_END_EVENT = "onFastImageLoadEnd";
    /**
     * The views showing each URL, so a progress report reaches every one of them.
     */
    private static final Map<String, List<FastImageViewWithUrl>> VIEWS_FOR_URLS = new WeakHashMap<>();

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected FastImageViewWithUrl createViewInstance(ThemedReactContext reactContext) {
        return new FastImageViewWithUrl(reactContext);
    }

    @ReactProp(name = "source")
    public void setSrc(final FastImageViewWithUrl view, @Nullable ReadableMap source) {
        RequestManager requestManager = requestManager(view.getContext());
        // A uri made only of whitespace counts as no source, the same as a null or missing uri.
        if (source == null || !source.hasKey("uri") || isNullOrEmpty(source.getString("uri"))) {
            // No source: the view is cleared.
            if (requestManager != null) {
                // clear cancels any running request for this view before it is emptied.
                requestManager.clear(view);
            }
            if (view.glideUrl != null) {
                FastImageOkHttpProgressGlideModule.forget(view.glideUrl.toStringUrl());
            }
            view.glideUrl = null;
            view.setImageDrawable(null);
            return;
        }

        final FastImageSource imageSource = FastImageViewConverter.getImageSource(view.getContext(), source);
        if (requestManager != null) {
            // An earlier request must not finish into this view after the new source is set.
            requestManager.clear(view);
        }
        if (view.glideUrl != null) {
            // The view leaves its previous URL's list; if it was the last viewer, forgetView also
            // drops that key from the progress module.
            forgetView(view.glideUrl.toStringUrl(), view);
        }
        final String key;
        // Base64 data URIs and drawable resources make no network request, so they get no GlideUrl
        // and no progress registration, and their raw source string is the key.
        if (imageSource.isBase64Resource() || imageSource.isResource()) {
            view.glideUrl = null;
            key = imageSource.getSource();
        } else {
            view.glideUrl = imageSource.getGlideUrl();
            // This full URL string is the key that onProgress and forgetView look up in
            // VIEWS_FOR_URLS, so every lookup must use toStringUrl.
            key = view.glideUrl.toStringUrl();
            FastImageOkHttpProgressGlideModule.expect(key, this);
            List<FastImageViewWithUrl> viewsForKey = VIEWS_FOR_URLS.get(key);
            if (viewsForKey == null) {
                viewsForKey = new ArrayList<>();
                VIEWS_FOR_URLS.put(key, viewsForKey);
            }
            // Several views may show one URL, but each is listed only once, so calling setSrc
            // twice with the same source adds no duplicate.
            if (!viewsForKey.contains(view)) {
                viewsForKey.add(view);
            }
        }

        // Load start is sent before the activity check, so it reaches JS even when requestManager
        // is null and no load follows.
        sendEvent(view, REACT_ON_LOAD_START_EVENT, Arguments.createMap());
        if (requestManager == null) {
            return;
        }
        // Glide model by kind: a data URI goes as its string, a resource as its Uri, and a network
        // source as the GlideUrl, so its headers travel with the request.
        Object model = imageSource.isBase64Resource() ? imageSource.getSource()
                : imageSource.isResource() ? imageSource.getUri() : view.glideUrl;
        requestManager
                .load(model)
                .apply(FastImageViewConverter.getOptions(source))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Success and failure both remove the view from VIEWS_FOR_URLS before the
                        // final events. For base64 and resource keys, forgetView finds no list and
                        // does nothing.
                        forgetView(key, view);
                        sendEvent(view, REACT_ON_ERROR_EVENT, Arguments.createMap());
                        sendEvent(view, REACT_ON_LOAD_END_EVENT, Arguments.createMap());
                        // Returning false leaves Glide's normal handling in place, so the target
                        // still receives the error drawable here or the image on success.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        forgetView(key, view);
                        WritableMap size = Arguments.createMap();
                        // This is the drawable's intrinsic size, not the view's size; a drawable
                        // without an intrinsic size reports -1.
                        size.putInt("width", resource.getIntrinsicWidth());
                        size.putInt("height", resource.getIntrinsicHeight());
                        sendEvent(view, REACT_ON_LOAD_EVENT, size);
                        sendEvent(view, REACT_ON_LOAD_END_EVENT, Arguments.createMap());
                        return false;
                    }
                })
                .into(view);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(FastImageViewWithUrl view, String resizeMode) {
        view.setScaleType(FastImageViewConverter.getScaleType(resizeMode));
    }

    @Override
    public void onDropViewInstance(FastImageViewWithUrl view) {
        // The cleanup matches a source change: cancel the request and leave the URL's viewer list
        // before React drops the view.
        RequestManager requestManager = requestManager(view.getContext());
        if (requestManager != null) {
            requestManager.clear(view);
        }
        if (view.glideUrl != null) {
            forgetView(view.glideUrl.toStringUrl(), view);
        }
        super.onDropViewInstance(view);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each direct event is registered under its own name, so the JS prop name equals the
        // native event name.
        return MapBuilder.<String, Object>of(
                REACT_ON_LOAD_START_EVENT, MapBuilder.of("registrationName", REACT_ON_LOAD_START_EVENT),
                REACT_ON_PROGRESS_EVENT, MapBuilder.of("registrationName", REACT_ON_PROGRESS_EVENT),
                REACT_ON_LOAD_EVENT, MapBuilder.of("registrationName", REACT_ON_LOAD_EVENT),
                REACT_ON_ERROR_EVENT, MapBuilder.of("registrationName", REACT_ON_ERROR_EVENT),
                REACT_ON_LOAD_END_EVENT, MapBuilder.of("registrationName", REACT_ON_LOAD_END_EVENT));
    }

    @Override
    public void onProgress(String key, long bytesRead, long expectedLength) {
        List<FastImageViewWithUrl> viewsForKey = VIEWS_FOR_URLS.get(key);
        if (viewsForKey == null) {
            return;
        }
        // Events go to a copy of the list, so forgetView changing the shared list after the copy
        // is taken does not affect this loop.
        for (FastImageViewWithUrl view : new ArrayList<>(viewsForKey)) {
            WritableMap event = Arguments.createMap();
            event.putInt("loaded", (int) bytesRead);
            event.putInt("total", (int) expectedLength);
            sendEvent(view, REACT_ON_PROGRESS_EVENT, event);
        }
    }

    @Override
    public float getGranularityPercentage() {
        return 0.5f;
    }

    private static void forgetView(String key, FastImageViewWithUrl view) {
        List<FastImageViewWithUrl> viewsForKey = VIEWS_FOR_URLS.get(key);
        if (viewsForKey != null) {
            viewsForKey.remove(view);
            // Only the last viewer leaving removes the key and tells the progress module to forget
            // it; while other views still show the URL, its progress keeps reaching them.
            if (viewsForKey.isEmpty()) {
                VIEWS_FOR_URLS.remove(key);
                FastImageOkHttpProgressGlideModule.forget(key);
            }
        }
    }

    /**
     * The cast assumes the view's context is the ThemedReactContext it was created with in
     * createViewInstance, and events are addressed by the view's React tag from getId.
     */
    private static void sendEvent(FastImageViewWithUrl view, String eventName, WritableMap event) {
        ((ThemedReactContext) view.getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(view.getId(), eventName, event);
    }

    private static boolean isNullOrEmpty(String url) {
        return url == null || url.trim().isEmpty();
    }

    /**
     * Glide refuses a destroyed activity; no request is made for one.
     */
    @Nullable
    private static RequestManager requestManager(Context context) {
        // ThemedReactContext wraps the activity, so its base context is the one tested; a view
        // whose activity is finishing gets null and makes no request.
        Context base = context instanceof ThemedReactContext ? ((ThemedReactContext) context).getBaseContext() : context;
        if (base instanceof Activity && (((Activity) base).isDestroyed() || ((Activity) base).isFinishing())) {
            return null;
        }
        // Requests are tied to the application context, not to the activity lifecycle, so cleanup
        // relies on the clear calls in setSrc and onDropViewInstance.
        return Glide.with(context.getApplicationContext());
    }
}
