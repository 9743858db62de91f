package com.norteren.dadedynasty.rnhost;

import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.ReadableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;

/**
 * Stand-in for the native part of React Native's arrays under Robolectric (GUIDE decision 5): the
 * C++ array behind NativeArray, ReadableNativeArray and WritableNativeArray (and so behind
 * Arguments.createArray and the arguments of callbacks) is a plain ArrayList here. RN's own Java
 * code of these classes runs unchanged on top of it. Listed in robolectric.properties.
 */
@Implements(NativeArray.class)
public class ShadowNativeArray {

    /** Values as the native side keeps them (see NativeValues). */
    final ArrayList<Object> values = new ArrayList<>();

    static ArrayList<Object> valuesOf(ReadableNativeArray array) {
        ShadowNativeArray shadow = Shadow.extract(array);
        return shadow.values;
    }

    @Implementation
    @Override
    public String toString() {
        return NativeValues.toJson(values);
    }
}
