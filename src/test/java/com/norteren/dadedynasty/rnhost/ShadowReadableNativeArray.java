package com.norteren.dadedynasty.rnhost;

import com.facebook.react.bridge.ReadableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native part of ReadableNativeArray: the two imports RN's Java code reads the
 * array through (values, types), answered from the plain list of ShadowNativeArray.
 */
@Implements(ReadableNativeArray.class)
public class ShadowReadableNativeArray extends ShadowNativeArray {

    @Implementation
    protected Object[] importArray() {
        return values.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        Object[] types = new Object[values.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = NativeValues.typeOf(values.get(i));
        }
        return types;
    }
}
