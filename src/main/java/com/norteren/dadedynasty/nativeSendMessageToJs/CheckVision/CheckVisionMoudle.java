/*
 * Registers a JavaScript module named "CheckVision" whose checkAppVision builds a CheckVersionTask
 * for the current Activity and runs it.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.CheckVision;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.utils.VersionUpdating.CheckVersionTask;

public class CheckVisionMoudle extends ReactContextBaseJavaModule {
    private Context mContext;

    public CheckVisionMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "CheckVision";
    }

    @ReactMethod
    public void checkAppVision() {
        // getCurrentActivity returns the Activity React Native is attached to and is null when
        // none is in the foreground.
        CheckVersionTask checkVersionTask = new CheckVersionTask(getCurrentActivity());
        // Calling run directly executes the task on the thread that received the JavaScript call,
        // with no new thread started.
        checkVersionTask.run();
    }
}
