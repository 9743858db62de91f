/*
 * A native module registered as FastImageView that exposes preload to JavaScript. Each source map
 * is converted by FastImageViewConverter and fetched into Glide's cache, using request options
 * read from the same map.
 */
package com.norteren.dadedynasty.createView.fastimage;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

class FastImageViewModule extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS = "FastImageView";

    FastImageViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void preload(final ReadableArray sources) {
        final Activity activity = getCurrentActivity();
        // With no current activity, the call returns without loading anything and without telling
        // JavaScript.
        if (activity == null) {
            return;
        }
        // The whole loop, including the conversion and every Glide request, runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < sources.size(); i++) {
                    final ReadableMap source = sources.getMap(i);
                    final FastImageSource imageSource = FastImageViewConverter.getImageSource(activity, source);
                    // The load target depends on the source: a base64 source loads its raw source
                    // string, a resource loads its Uri, and anything else loads its GlideUrl. The
                    // application context ties the request to the app lifecycle, not the
                    // activity's.
                    Glide
                        .with(activity.getApplicationContext())
                        .load(
                            imageSource.isBase64Resource() ? (Object) imageSource.getSource() :
                            imageSource.isResource() ? (Object) imageSource.getUri() :
                                (Object) imageSource.getGlideUrl()
                        )
                        .apply(FastImageViewConverter.getOptions(source))
                        .preload();
                }
            }
        });
    }
}
