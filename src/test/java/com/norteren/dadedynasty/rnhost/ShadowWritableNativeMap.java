/*
 * Records every value that WritableNativeMap's put methods receive in the map kept by the parent
 * ReadableNativeMap shadow, so maps built in Robolectric tests need no native library. Each put
 * goes through one helper that stores the entry and then clears the Java-side read cache of the
 * real object. A merge copies another map's entries the same way. The parent shadow and this class
 * share that one map of values.
 */
package com.norteren.dadedynasty.rnhost;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the native part of WritableNativeMap: every put lands in the plain map of
 * ShadowNativeMap. After a write, the Java-side copy that ReadableNativeMap caches on its first
 * read is dropped, so reads always see what the map holds now.
 */
@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {

    /**
     * The WritableNativeMap instance this shadow backs, injected by Robolectric; it is needed to
     * reach the cache fields that ReadableNativeMap declares.
     */
    @RealObject
    private WritableNativeMap realMap;

    /**
     * Returns no HybridData, so no native peer is created for the map and all reads and writes go
     * to the Java map.
     */
    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    protected void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Implementation
    protected void putDouble(String key, double value) {
        put(key, value);
    }

    /**
     * Stored as a double, so putInt("n", 3) holds 3.0, the same entry a putDouble of 3 would
     * leave.
     */
    @Implementation
    protected void putInt(String key, int value) {
        put(key, (double) value);
    }

    @Implementation
    protected void putNull(String key) {
        put(key, null);
    }

    @Implementation
    protected void putString(String key, String value) {
        put(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, WritableNativeMap value) {
        put(key, value);
    }

    @Implementation
    protected void putNativeArray(String key, WritableNativeArray value) {
        put(key, value);
    }

    /**
     * putAll replaces entries whose keys already exist here with the source's values, and keeps
     * keys that only this map has.
     */
    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        values.putAll(valuesOf(source));
        dropJavaCache();
    }

    private void put(String key, Object value) {
        // A null key throws before anything is stored, so both the map and the cache stay as they
        // were.
        if (key == null) {
            throw new NullPointerException("key");
        }
        values.put(key, value);
        dropJavaCache();
    }

    /**
     * The field names must match ReadableNativeMap's private fields for the reflective write to
     * reach them; nulling them makes the next read rebuild from the current values.
     */
    private void dropJavaCache() {
        ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mKeys", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mLocalMap", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, realMap, "mLocalTypeMap", null);
    }
}
