package com.norteren.dadedynasty.nativeSendMessageToJs.Test;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Native code calling JS (the MyModule test): fun() sends JS the event "NativeMethod" through the
 * context MyModule left here.
 */
public class Test {

    public static ReactContext myContext;

    public void fun() {
        if (myContext != null) {
            myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("NativeMethod", "native called JS");
        }
    }
}
