package com.norteren.dadedynasty.rnhost;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native part of WritableNativeArray: every push lands in the plain list of
 * ShadowNativeArray, and the Java-side copy ReadableNativeArray caches on its first read is
 * dropped, so reads always see what the array holds now.
 */
@Implements(WritableNativeArray.class)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {

    @RealObject
    private WritableNativeArray realArray;

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    protected void pushNull() {
        push(null);
    }

    @Implementation
    protected void pushBoolean(boolean value) {
        push(value);
    }

    @Implementation
    protected void pushDouble(double value) {
        push(value);
    }

    @Implementation
    protected void pushInt(int value) {
        push((double) value);
    }

    @Implementation
    protected void pushString(String value) {
        push(value);
    }

    @Implementation
    protected void pushNativeArray(WritableNativeArray value) {
        push(value);
    }

    @Implementation
    protected void pushNativeMap(WritableNativeMap value) {
        push(value);
    }

    private void push(Object value) {
        values.add(value);
        ReflectionHelpers.setField(ReadableNativeArray.class, realArray, "mLocalArray", null);
        ReflectionHelpers.setField(ReadableNativeArray.class, realArray, "mLocalTypeArray", null);
    }
}
