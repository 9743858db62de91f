/*
 * Supplies React Native with two constants built when the module's constants are requested: the
 * current environment name and the app version name, under the keys "environment" and
 * "nativeVersion".
 */
package com.norteren.dadedynasty.sendMessageToJs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.norteren.dadedynasty.appbase.manager.BaseApplication;
import com.norteren.dadedynasty.retrofitdownload.EnvManager;
import com.norteren.dadedynasty.utils.DeviceUtils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class RNGlobalConstants extends ReactContextBaseJavaModule {
    public static final String NATIVE_VERSION = "nativeVersion";
    private static final String ENVIRONMENT = "environment";

    public RNGlobalConstants(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // A new map is built on each call, so the values reflect state at the time of the call.
        Map<String, Object> constants = new HashMap<>();
        constants.put(ENVIRONMENT, EnvManager.getInstance().getEnv());
        constants.put(NATIVE_VERSION, DeviceUtils.getVersionName(BaseApplication.getInstance()));
        return constants;
    }

    @Override
    public String getName() {
        return "RNGlobalConstants";
    }

}
