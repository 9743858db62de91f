package com.norteren.dadedynasty.base;

import android.content.BroadcastReceiver;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

/**
 * Base of the developer-support RN host (BuildActivity): a plain ReactActivity mounting
 * getMainComponentName() from the React instance (with developer support, from the packager).
 * Where React Native cannot start (no JS engine on this JVM), the failure is logged and the
 * screen stays up with an empty RN view.
 */
public abstract class BaseActivity extends ReactActivity {

    private static final String TAG = "BaseActivity";

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected void loadApp(String appKey) {
                try {
                    super.loadApp(appKey);
                } catch (Throwable t) {
                    Log.w(TAG, "React Native cannot start, the RN view stays empty: " + t);
                }
            }
        };
    }

    /**
     * Registers a receiver for the app's own broadcasts of the given action; the subclass
     * unregisters it in onDestroy.
     */
    protected void regsisterBroadCast(BroadcastReceiver receiver, String action) {
        BaseRnActivity.registerAppReceiver(this, receiver, action);
    }
}
