package com.norteren.dadedynasty.rnhost;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native part of React Native under Robolectric: the JVM has no Android .so files
 * to unpack or load (GUIDE decision 5), so SoLoader's init keeps nothing and every library counts
 * as loaded. Applied to every run through robolectric.properties.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return true;
    }
}
