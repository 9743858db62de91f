package com.norteren.dadedynasty.rnhost;

import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.LinkedHashMap;

/**
 * Stand-in for the native part of React Native's maps under Robolectric (GUIDE decision 5): the
 * C++ map (folly::dynamic) behind NativeMap, ReadableNativeMap and WritableNativeMap (and so behind
 * Arguments.createMap, Promise rejections and events) is a plain LinkedHashMap here. RN's own Java
 * code of these classes runs unchanged on top of it. Listed in robolectric.properties.
 */
@Implements(NativeMap.class)
public class ShadowNativeMap {

    /** Keys in insertion order; values as the native side keeps them (see NativeValues). */
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    static LinkedHashMap<String, Object> valuesOf(ReadableNativeMap map) {
        ShadowNativeMap shadow = Shadow.extract(map);
        return shadow.values;
    }

    @Implementation
    @Override
    public String toString() {
        return NativeValues.toJson(values);
    }
}
