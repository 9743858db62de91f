package com.norteren.dadedynasty.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks of the phone number forms (sign-in, registration, binding, feedback) and of the network.
 */
public class PhoneNumberVerify {

    /** Exactly 11 digits. */
    public static boolean numberCount(String phone) {
        return phone != null && phone.length() == 11;
    }

    /** A mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isMoblieValid(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** Whether a network connection is up. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
