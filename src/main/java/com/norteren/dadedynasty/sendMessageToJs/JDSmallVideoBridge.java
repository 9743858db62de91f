/*
 * React Native module, exposed to JS as "JDTreasurePickModule" rather than by its class name, that
 * forwards a JS object to the small-video manager. The map is turned into a HashMap and serialized
 * to a JSON string with fastjson before it is handed over.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.nortatec.app.svideo.manage.SmallVideoOSSManage;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class JDSmallVideoBridge extends ReactContextBaseJavaModule {

    private final String TAG = JDSmallVideoBridge.class.getSimpleName();

    public JDSmallVideoBridge(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private boolean isSafeContext() {
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
            return false;
        }
        return true;
    }

    @ReactMethod
    private void setTreasureStatus(ReadableMap readableMap) {
        // Nested maps and arrays become Java collections, so fastjson can serialize the whole
        // structure.
        HashMap<String, Object> map = readableMap.toHashMap();
        String rnData = JSON.toJSONString(map);
        SmallVideoOSSManage.onSmallViewDataChanged(rnData);
    }

    @Nonnull
    @Override
    public String getName() {
        return "JDTreasurePickModule";
    }
}
