/*
 * Backs a React Native "PhotoView" component, a zoomable image view whose "source" prop is loaded
 * through Glide. PhotoViewConverter turns the source map into a GlideUrl and a priority. URIs
 * starting with "http" load through that GlideUrl with the shared LISTENER. Other URIs resolve to
 * a local Uri, a drawable resource or a file. Each view keeps its last GlideUrl so that clearing
 * the source later can drop the progress listener OkHttpProgressGlideModule keeps for that URL.
 */
package com.norteren.dadedynasty.createViewBySelf.view.PhotoView;

import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.dylanvann.fastimage.OkHttpProgressGlideModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.norteren.dadedynasty.R;

import java.io.File;

import javax.annotation.Nullable;

public class PhotoViewManager extends SimpleViewManager<PhotoViewWithUrl> {

    //扩展组件名
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    //组件名
    protected static final String REACT_CLASS = "PhotoView";

    /**
     * One static listener shared by every view. Both callbacks return false, so Glide still
     * applies its own error or success handling to the target. The cast to PhotoViewWithUrl holds
     * because setSrc attaches this listener only to loads into such views.
     */
    private static RequestListener<GlideUrl, GlideDrawable> LISTENER = new RequestListener<GlideUrl, GlideDrawable>() {

        @Override
        public boolean onException(Exception e, GlideUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
            // Remove the progress listener registered for this URL
            OkHttpProgressGlideModule.forget(model.toStringUrl());

            if (target instanceof ImageViewTarget) {
                PhotoViewWithUrl view = (PhotoViewWithUrl) ((ImageViewTarget) target).getView();
                ThemedReactContext context = (ThemedReactContext) view.getContext();
                RCTEventEmitter emitter = context.getJSModule(RCTEventEmitter.class);
                view.getId();
            }

            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, GlideUrl model, Target<GlideDrawable> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
            if (target instanceof ImageViewTarget) {
                PhotoViewWithUrl view = (PhotoViewWithUrl) ((ImageViewTarget) target).getView();
                ThemedReactContext context = (ThemedReactContext) view.getContext();
                RCTEventEmitter emitter = context.getJSModule(RCTEventEmitter.class);
                view.getId();
            }

            return false;
        }
    };

    /**
     * Set from the source's "radius" on each non-null setSrc call. Being an instance field, it
     * holds the last value across all views of this manager.
     */
    private int radiusGlide = 0;
    @Override
    protected PhotoViewWithUrl createViewInstance(ThemedReactContext reactContext) {
        return new PhotoViewWithUrl(reactContext);
    }

    /**
     * Handles the JS "source" prop. A null source cancels any pending Glide request for the view
     * and blanks it.
     */
    @ReactProp(name = "source")
    public void setSrc(PhotoViewWithUrl view, @Nullable ReadableMap src) {

        if (src == null) {
            Glide.clear(view);

            // view.glideUrl stays null until a non-null source has been set, hence the check.
            if (view.glideUrl != null) {
                OkHttpProgressGlideModule.forget(view.glideUrl.toStringUrl());
            }

            view.setImageDrawable(null);
        } else {

            try {
                this.radiusGlide = src.getInt("radius");
            } catch (Exception e) {   //未提供radius时记为-1
                this.radiusGlide = -1;
            }
            GlideUrl glideUrl = PhotoViewConverter.glideUrl(src);
            // Remembered so that a later null source can forget the progress listener for this
            // URL.
            view.glideUrl = glideUrl;

            Priority priority = PhotoViewConverter.priority(src);

            String uri = src.getString("uri");
            // Anything not starting with "http" (this includes "https") is loaded locally: by its
            // scheme, as a bundled drawable name, or else as a file path.
            // Those loads get no LISTENER, so progress is never forgotten for them on error.
            if (!uri.startsWith("http")) {
                Log.e("fastImage", uri);
                // File or some resource we don't know about
                Uri localUri = Uri.parse(uri);
                // The resource lookup runs only for scheme-less strings, and 0 means no drawable
                // of that name exists in the app package.
                int resId = localUri.getScheme() != null ? 0 : view.getContext().getResources()
                        .getIdentifier(uri, "drawable", view.getContext().getPackageName());
                Object model = localUri.getScheme() != null ? localUri : resId != 0 ? (Object) resId : new File(uri);
                Glide.with(view.getContext()).load(model).priority(priority)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_icon).into(view);
            } else {
                // An image URI
                Glide.with(view.getContext()).load(glideUrl).priority(priority)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_icon)
                        .listener(LISTENER).into(view);
            }
        }
    }

    /**
     * Maps the JS resizeMode string through PhotoViewConverter to the scale type the PhotoView
     * draws with.
     */
    @ReactProp(name = "resizeMode")
    public void setResizeMode(PhotoViewWithUrl view, String resizeMode) {
        ImageView.ScaleType scaleType = PhotoViewConverter.scaleType(resizeMode);
        view.setScaleType(scaleType);
    }
}
