/*
 * Stand-in for the JPush push SDK (its Android SDK is not on Maven Central, and push needs JPush's
 * servers). It is a push service, not rebuilt: init gives this installation a registration id,
 * kept in its own preferences, which getRegistrationID returns as the real SDK would after
 * registering.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_REGISTRATION_ID)) {
            sp.edit().putString(KEY_REGISTRATION_ID,
                    UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
    }

    /** The id given by init, or "" before the first init (as the real SDK before registering). */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_REGISTRATION_ID, "");
    }
}
