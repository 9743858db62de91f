package com.norteren.dadedynasty.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads what the phone tells about itself and its SIM (MainActivity logs it).
 */
public class PhoneInfoUtils {

    private final Context context;

    public PhoneInfoUtils(Context context) {
        this.context = context;
    }

    /** Brand, model, Android version, network operator, SIM state and line number when readable. */
    public String getPhoneInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Brand = ").append(Build.BRAND)
                .append("\nModel = ").append(Build.MODEL)
                .append("\nAndroid = ").append(Build.VERSION.RELEASE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            sb.append("\nOperator = ").append(tm.getNetworkOperatorName())
                    .append("\nSimState = ").append(tm.getSimState());
            try {
                sb.append("\nLine1Number = ").append(tm.getLine1Number());
            } catch (SecurityException e) {
                sb.append("\nLine1Number = (no permission)");
            }
        }
        return sb.toString();
    }
}
