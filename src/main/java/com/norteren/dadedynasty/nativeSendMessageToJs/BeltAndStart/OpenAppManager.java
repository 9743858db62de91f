/*
 * Registers a JavaScript module named "OpenApp" whose openApp method hands the screen string held
 * on MainApplication back through a callback.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.BeltAndStart;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.MainApplication;

public class OpenAppManager extends ReactContextBaseJavaModule {

    public OpenAppManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "OpenApp";
    }

    @ReactMethod
    public void openApp(Callback sendMsg) {
        String screen = MainApplication.getInstance().screen;
        // When screen is null the callback is never invoked, so the JavaScript caller gets no
        // reply at all.
        if (screen!=null){
            sendMsg.invoke(screen);
        }
    }

}
