/*
 * Sets up a transparent status bar with the layout drawn under it, once per activity at creation.
 * Only onActivityCreated does any work, and every other lifecycle hook is empty. The object takes
 * effect only once it is registered as the Application's activity lifecycle callbacks.
 */
package com.norteren.dadedynasty.base;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Gives every activity a transparent status bar with its content drawn beneath it.
 */
public class TranStatusbarActivityDelegate implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Window window = activity.getWindow();
        // The translucent flag makes the system draw its own scrim behind the status bar, so it is
        // cleared before the window takes over drawing the bar background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content extend under the status bar. LAYOUT_STABLE keeps the
        // reported insets the same when system bars are shown or hidden, so the layout doesn't
        // jump.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The colour only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added above.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
