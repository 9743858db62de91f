/*
 * Reads the device model, Android release and manufacturer from android.os.Build, and builds the
 * random alphanumeric strings that SessionGenerator uses as session ids.
 */
package com.nortatec.statistics.util;

import android.os.Build;

import java.util.Random;

public class Utils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * Picks each character uniformly from the 62 digits and letters using java.util.Random. A
     * length of 32 gives 62^32 possible ids; a length of 0 or less returns an empty string.
     */
    public static String getRandomString(int length) {
        StringBuilder chars = new StringBuilder("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        StringBuilder uuid = new StringBuilder();
        Random rand = new Random();
        int len = chars.length();
        for (int i = 0; i < length; i++) {
            uuid.append(chars.charAt(rand.nextInt(len)));
        }
        return uuid.toString();
    }
}
