/*
 * Shows toasts through one static Toast, so each new message cancels the one before it instead of
 * queueing behind it. Both toast overloads create a fresh toast from the application context in
 * BaseContextProvider and hand it to modifyToastStyle. The other public methods only pick the
 * duration, and the int forms first resolve a string resource.
 */
package com.nortatec.lib.basekit;

import android.graphics.Color;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.nortatec.lib.basekit.provider.BaseContextProvider;

public class ToastUtils {

    /**
     * Holds the most recent toast so the next call can cancel it; every path through toast
     * replaces it.
     */
    private static Toast mToast;

    public static void shortToast(@StringRes int resId) {
        toast(BaseContextProvider.getApplication().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void shortToast(CharSequence text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void longToast(@StringRes int resId) {
        toast(BaseContextProvider.getApplication().getString(resId), Toast.LENGTH_LONG);
    }

    public static void longToast(String str) {
        toast(str, Toast.LENGTH_LONG);
    }

    public static void toast(CharSequence text, int duration, int gravity, int xOffset, int
            yOffset) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(BaseContextProvider.getApplication().getApplicationContext(),
                text, duration);
        mToast.setText(text);
        mToast.setDuration(duration);
        // Only this overload sets gravity and offsets; the two-argument form keeps the platform
        // position.
        mToast.setGravity(gravity, xOffset, yOffset);
        modifyToastStyle();
        mToast.show();
    }

    public static void toast(CharSequence text, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(BaseContextProvider.getApplication().getApplicationContext(),
                text, duration);
        mToast.setText(text);
        mToast.setDuration(duration);
        modifyToastStyle();
        mToast.show();
    }

    private static void modifyToastStyle() {
        // Text toasts have no view from targetSdk 30 (Android 11) on; the system style is kept.
        if (mToast.getView() == null) return;
        // The platform message TextView is looked up by id; its parent gets the library
        // background.
        TextView tv = mToast.getView().findViewById(android.R.id.message);
        if (tv == null || !(tv.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup vg = (ViewGroup) tv.getParent();
        vg.setBackgroundResource(R.drawable.default_toast_background);
        // Zeroing the margins lets the background fit closely around the text; the cast expects
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        // setTextAppearance(int) exists only from API 23, so older devices get just white text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv.setTextAppearance(R.style.TextStyle_Toast);
        } else {
            tv.setTextColor(Color.WHITE);
        }
    }

}
