/*
 * Serves a React Native zoomable image view that loads its pictures with Glide. When the source
 * prop arrives, setSrc cancels any earlier request on the view. It then records the view under its
 * URL key in a shared static map and with the progress module, and sends a load-start event to JS.
 * Last, it loads the image from the network, from an on-disk copy of a bundled asset, or with the
 * default_icon drawable in the options. The RequestManager comes from createViewInstance, only
 * when the context's activity is still alive, and while it is null no load or clear is made.
 * onDropViewInstance undoes the per-URL bookkeeping.
 */
package com.norteren.dadedynasty.createView.PhotoView;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.createView.fastimage.FastImageOkHttpProgressGlideModule;
import com.norteren.dadedynasty.createView.fastimage.FastImageProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

public class PhotoViewManager extends SimpleViewManager<PhotoViewWithUrl> implements FastImageProgressListener {

    private static final String REACT_CLASS = "PhotoView";
    private static final String REACT_ON_LOAD_START_EVENT = "onFastImageLoadStart";
    private static final String REACT_ON_PROGRESS_EVENT = "onFastImageProgress";
    /**
     * Maps each URL string to the views now showing it. Views are added in setSrc and removed in
     * onDropViewInstance, and a key is dropped once its list is empty.
     */
    private static final Map<String, List<PhotoViewWithUrl>> VIEWS_FOR_URLS = new WeakHashMap<>();
    /**
     * Replaced by createViewInstance whenever the context passes isValidContextForGlide. It stays
     * null until one does, and while it is null setSrc neither loads nor clears anything.
     */
    @Nullable
    private RequestManager requestManager = null;

    @Override
    public void onProgress(String url, long bytesRead, long expectedLength) {
        // TODO 进度条拦截

    }

    @Override
    public float getGranularityPercentage() {
        return 0.5f;
    }

    @Override
    protected PhotoViewWithUrl createViewInstance(ThemedReactContext reactContext) {
        // Glide.with refuses a destroyed activity, so the context is checked before asking for a
        // RequestManager.
        if (isValidContextForGlide(reactContext)) {
            requestManager = Glide.with(reactContext);
        }
        return new PhotoViewWithUrl(reactContext);
    }

    @ReactProp(name = "source")
    public void setSrc(final PhotoViewWithUrl view, @Nullable ReadableMap source) {

        // A usable source needs a non-blank uri. A null map, a missing key or a whitespace-only
        // uri takes the clearing branch below.
        if (source != null && source.hasKey("uri") && !isNullOrEmpty(source.getString("uri"))) {
            final GlideUrl glideUrl = PhotoViewConverter.getImageSource(view.getContext(), source).getGlideUrl();
            view.glideUrl = glideUrl;
            // Cancel existing request.
            if (requestManager != null) {
                // Clearing first stops an earlier request from finishing later and overwriting the
                // new image.
                requestManager.clear(view);
            }
            // TODO 进度条拦截
            // Add view for url (used for progress).
            String key = glideUrl.toStringUrl();
            FastImageOkHttpProgressGlideModule.expect(key, this);
            List<PhotoViewWithUrl> viewsForKey = VIEWS_FOR_URLS.get(key);

            if (viewsForKey != null) {
                // The contains check keeps a view listed only once per URL when the same source is
                // set again.
                if (!viewsForKey.contains(view)) {
                    viewsForKey.add(view);
                }
            } else {
                // Wrapped in an ArrayList because Collections.singletonList is immutable, and the
                // later add and remove calls need a mutable list.
                List<PhotoViewWithUrl> newViewsForKey = new ArrayList<>(Collections.singletonList(view));
                VIEWS_FOR_URLS.put(key, newViewsForKey);
            }

            ((ThemedReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), REACT_ON_LOAD_START_EVENT, new WritableNativeMap());


            // isNetRes is optional. A missing key or a non-boolean value throws, the exception is
            // swallowed, and the flag stays false, which selects the default_icon path.
            boolean _isNetRes = false;
            try {
                _isNetRes = source.getBoolean("isNetRes");
            } catch (Exception e) {

            }
            // Apply source.
            if (requestManager != null) {
                if (!_isNetRes) {
                    requestManager.load(glideUrl).apply(PhotoViewConverter.getOptionsWithDrawable(source,R.drawable.default_icon)).into(view);
                } else {
                    // Only URIs under the bundled-asset prefix are looked up on disk; any other
                    // network URI goes straight to Glide with the source's options.
                    if (source.getString("uri").contains("https://res.vendor.example/rn/assets/src/Image")) {
                        String url = source.getString("uri");
                        Boolean flag = false;
                        File bundleOfflineFile = null;
                        // The prefix is swapped for /vendor/bundle/ and appended to the storage
                        // root, so a uri of prefix + img/a.png becomes
                        // <root>/vendor/bundle/img/a.png. Any exception here leaves flag false,
                        // and the image falls back to the network.
                        try {
                            // Prefer the offline copy of the bundled image on external storage
                            bundleOfflineFile = new File((getSDPath(view.getContext().getApplicationContext())) + url.replace("https://res.vendor.example/rn/assets/src/Image/", "/vendor/bundle/"));
                            flag = bundleOfflineFile.exists();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (flag) {
                            // The local file is loaded without the source's options, unlike the
                            // network fallback.
                            requestManager.load(bundleOfflineFile).into(view);
                        }
                        else {
                            requestManager.load(glideUrl).apply(PhotoViewConverter.getOptions(source)).into(view);
                        }
                    }
                    else {
                        requestManager.load(glideUrl).apply(PhotoViewConverter.getOptions(source)).into(view);
                    }
                }
            }

        } else {
            // Cancel existing request.
            if (requestManager != null) {
                requestManager.clear(view);
            }
            // TODO 进度条拦截
            if (view.glideUrl != null) {
                FastImageOkHttpProgressGlideModule.forget(view.glideUrl.toStringUrl());
            }
            // Removes any shown image, so an emptied source renders blank.
            view.setImageDrawable(null);
        }
    }


    @ReactProp(name = "resizeMode")
    public void setResizeMode(final PhotoViewWithUrl view, final String resizeMode) {
        view.setScaleType(PhotoViewConverter.getScaleType(resizeMode));
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Takes the view out of its URL's list before the base class drops it, and deletes the key
     * when no view is left, so VIEWS_FOR_URLS does not keep dropped views.
     */
    @Override
    public void onDropViewInstance(PhotoViewWithUrl view) {
        if (view.glideUrl != null) {
            final String key = view.glideUrl.toStringUrl();
            List<PhotoViewWithUrl> viewsForKey = VIEWS_FOR_URLS.get(key);
            if (viewsForKey != null) {
                viewsForKey.remove(view);
                if (viewsForKey.isEmpty()) {
                    VIEWS_FOR_URLS.remove(key);
                }
            }
        }
        super.onDropViewInstance(view);
    }

    private boolean isNullOrEmpty(final String url) {
        return (url == null || url.trim().isEmpty());
    }

    /**
     * Null gives false, and so does a destroyed Activity or a ThemedReactContext whose base
     * context is a destroyed Activity. Any other context, such as an application context, gives
     * true.
     */
    private static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (isActivityDestroyed(activity)) {
                return false;
            }
        }
        if (context instanceof ThemedReactContext) {
            final ThemedReactContext themedReactContext = (ThemedReactContext) context;
            if (themedReactContext.getBaseContext() instanceof Activity) {
                Activity baseActivity = (Activity) themedReactContext.getBaseContext();
                return !isActivityDestroyed(baseActivity);
            }
        }
        return true;
    }

    /**
     * On API 17 and up, isDestroyed or isFinishing decides. Older releases use isFinishing or
     * isChangingConfigurations instead.
     */
    private static boolean isActivityDestroyed(Activity activity) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            return  activity.isDestroyed() || activity.isFinishing();
        }
        else {
            return activity.isFinishing() || activity.isChangingConfigurations();
        }


    }

    /**
     * Returns the external storage root when the storage state is mounted.
     */
    private String getSDPath(Context context) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        } else {
            File cacheDir = context.getCacheDir();
            String filesPath = cacheDir.getAbsolutePath();
        }
        return sdDir.toString();
    }

}
