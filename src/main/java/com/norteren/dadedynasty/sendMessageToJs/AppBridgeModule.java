/*
 * React Native module registered as "AppBridgeModule" with one JS-callable method, which asks the
 * message manager for the unread message count and returns nothing to JS directly.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nortatec.message.MessageEventManager;

import javax.annotation.Nonnull;

public class AppBridgeModule extends ReactContextBaseJavaModule {

    public AppBridgeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getUnReadMsgCount() {
        MessageEventManager.getUnreadMsgNum();
    }

    @Nonnull
    @Override
    public String getName() {
        return "AppBridgeModule";
    }
}
