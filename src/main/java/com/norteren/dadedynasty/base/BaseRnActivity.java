package com.norteren.dadedynasty.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.react.AsyncReactActivity;
import com.norteren.dadedynasty.mvvm.FileConst;

/**
 * Base of the release RN host (BusinessActivity): the business bundle is read from the unpacked
 * resource directory (FileConst.getResourceUnzipDirectory) or from assets. Subclasses set up their
 * native side in initView(), which runs once the host is created, and receive router params that
 * reach the running screen (the "params" extra of a new intent) in onRefresh.
 */
public abstract class BaseRnActivity extends AsyncReactActivity {

    /** Intent extra with the router params (JSON) for the running RN screen. */
    public static final String EXTRA_ROUTER_PARAMS = "params";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Native setup of the screen, after the RN host is created. The base has nothing to set up.
     */
    protected void initView() {
    }

    /**
     * Router params arrived for the running screen.
     */
    public abstract void onRefresh(String params);

    @Override
    protected String getScriptDirectory() {
        return FileConst.getResourceUnzipDirectory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String params = intent == null ? null : intent.getStringExtra(EXTRA_ROUTER_PARAMS);
        if (!TextUtils.isEmpty(params)) {
            onRefresh(params);
        }
    }

    /**
     * Registers a receiver for the app's own broadcasts of the given action; the subclass
     * unregisters it in onDestroy.
     */
    protected void regsisterBroadCast(BroadcastReceiver receiver, String action) {
        registerAppReceiver(this, receiver, action);
    }

    static void registerAppReceiver(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The senders are inside the app, so the receiver is not exported.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
