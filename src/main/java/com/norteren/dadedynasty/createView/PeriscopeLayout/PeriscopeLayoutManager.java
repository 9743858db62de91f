/*
 * Exposes a PeriscopeLayout view to React Native under the name "PeriscopeLayout". React Native
 * creates each view here, applies three JS props to it through the view's setters, and sends
 * commands to it, where command id 1 triggers addHeart. Each view subscribes one second after it
 * is created and unsubscribes when React drops it.
 */
package com.norteren.dadedynasty.createView.PeriscopeLayout;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nonnull;

public class PeriscopeLayoutManager extends ViewGroupManager<PeriscopeLayout> {

    /**
     * Command id JS must send to get a heart animation; any other id falls through to default and
     * does nothing.
     */
    private final int PRASE = 1;

    public static final String PROP_AUTO = "autoEmitter";

    private static final String PROP_ROOMID = "roomId";

    public static final String PROP_ELEMENT_SIZE = "elementSize";

    long lastCallTime =0;

    @Override
    protected PeriscopeLayout createViewInstance(ThemedReactContext reactContext) {
        PeriscopeLayout periscopeLayout = new PeriscopeLayout(reactContext.getApplicationContext());

        // The subscription starts 1000 ms after creation, not right away.
        periscopeLayout.postDelayed(() -> {
            periscopeLayout.subscribe();
        },1000);

        return periscopeLayout;
    }

    @Override
    public String getName() {
        return "PeriscopeLayout";
    }

    @Override
    public void receiveCommand(PeriscopeLayout root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case PRASE:
                //动画
                root.addHeart();
                break;
            default:
                break;
        }
    }

    @ReactProp(name = PROP_AUTO, defaultBoolean = false)
    public void setAuto(PeriscopeLayout view, @Nullable boolean auto) {
        view.setAuto(auto);
    }

    @ReactProp(name = PROP_ROOMID, defaultInt = 0)
    public void setRoomId(PeriscopeLayout view, @Nullable int roomId) {
        view.setRoomId(roomId);
    }

    /**
     * No default is declared, so clearing the prop passes React Native's int default, 0.
     */
    @ReactProp(name = PROP_ELEMENT_SIZE)
    public void setFlush(PeriscopeLayout view, @Nullable int elementSize) {
        view.setElementSize(elementSize);
    }

    @Override
    public void onDropViewInstance(@Nonnull PeriscopeLayout view) {
        super.onDropViewInstance(view);
        // Pairs with the delayed subscribe() call made in createViewInstance.
        view.unsubscribe();
    }

}
