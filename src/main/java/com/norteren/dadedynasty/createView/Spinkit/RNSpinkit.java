/*
 * Exposes the spinner view to React Native under the name RNSpinkit. The color, size and type
 * props go straight to the view's sprite setters, and isVisible is mapped to the view's
 * visibility.
 */
package com.norteren.dadedynasty.createView.Spinkit;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNSpinkit extends SimpleViewManager<RNSpinkitView> {
    double mSize = 48.0;
    ReactApplicationContext mContext;


    public RNSpinkit(ReactApplicationContext context) {
        this.mContext = context;
    }

    @Override
    protected RNSpinkitView createViewInstance(ThemedReactContext reactContext) {
        return new RNSpinkitView(reactContext);
    }

    @ReactProp(name = "isVisible")
    public void setIsVisible(RNSpinkitView view,
                             @Nullable Boolean isVisible) {

        // A null isVisible counts as visible. False uses INVISIBLE rather than GONE, so the hidden
        // spinner keeps its layout space.
        if (isVisible == null || isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

    }

    @ReactProp(name = "color")
    public void setColor(RNSpinkitView view,
                         @Nullable int color) {

        view.setSpriteColor(color);

    }

    @ReactProp(name = "size")
    public void setSize(RNSpinkitView view,
                         @Nullable double size) {

        view.setSpriteSize(size);

    }

    @ReactProp(name = "type")
    public void setType(RNSpinkitView view,
                        @Nullable String type) {

        view.setSpriteType(type);

    }

    @Override
    public String getName() {
        return "RNSpinkit";
    }
}
