/*
 * Despite its name, this class is a React Native module registered as "OpenVideoActivity"; its
 * openVc method starts VedioMainActivity from the application context.
 */
package com.norteren.dadedynasty.ui.Activity;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class OpenVideoActivity extends ReactContextBaseJavaModule {

    private Context context;
    private Callback callback;

    public OpenVideoActivity(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext.getApplicationContext();
    }

    @Override
    public String getName() {
        return "OpenVideoActivity";
    }

    @ReactMethod
    public void openVc() {
        Intent in = new Intent(context, VedioMainActivity.class);
        // The new-task flag is required because the start comes from the application context,
        // which has no task of its own.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
    }


}
