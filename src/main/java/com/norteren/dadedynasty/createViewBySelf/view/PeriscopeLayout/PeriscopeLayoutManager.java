/*
 * React Native view manager that exposes a native PeriscopeLayout under the name
 * "PeriscopeLayout". It keeps a reference to the most recently created view, and command 1 from
 * JavaScript calls addHeart on the target view.
 */
package com.norteren.dadedynasty.createViewBySelf.view.PeriscopeLayout;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class PeriscopeLayoutManager extends ViewGroupManager<RelativeLayout> {
    /**
     * Holds only the most recently created view, so getPeriscopeLayout returns that view.
     */
    private PeriscopeLayout layout;
    private final int PRASE = 1;
    /**
     *  设置当前View Name
     */
    @Override
    public String getName() {
        return "PeriscopeLayout";
    }
    @Override
    protected RelativeLayout createViewInstance(ThemedReactContext reactContext) {
        // The view is built with the application context instead of the themed context and gets
        // fixed 300×600 pixel layout parameters.
        layout = new PeriscopeLayout(reactContext.getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(300, 600));
        return layout;
    }
    @Override
    public void receiveCommand(RelativeLayout root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            // The cast holds because createViewInstance only ever returns a PeriscopeLayout; other
            // command IDs are ignored.
            case PRASE:
                ((PeriscopeLayout) root).addHeart ();
                break;
        }
    }
    public PeriscopeLayout getPeriscopeLayout() {
        return layout;
    }
}
