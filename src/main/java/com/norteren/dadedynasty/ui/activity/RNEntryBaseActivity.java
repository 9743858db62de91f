/*
 * Base for activities that host a ReactRootView directly, forwarding lifecycle, key and
 * activity-result events to the ReactInstanceManager that a subclass assigns. Every forward checks
 * the manager for null, so each does nothing until a subclass sets it.
 */
package com.norteren.dadedynasty.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public abstract class RNEntryBaseActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    // RN容器
    ReactRootView mReactRootView;
    // RN管理器
    ReactInstanceManager mReactInstanceManager;


    @Override
    public void invokeDefaultOnBackPressed() {
        // Called by React Native when JS does not handle back. It falls back to the normal
        // activity back behaviour.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unmounts the React application before the manager is told the host is destroyed, then
        // clears the reference so the view is not reused.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null) {
            // Menu opens the React Native developer options and back goes to JS first. Both are
            // consumed here, and other keys get the default handling.
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    mReactInstanceManager.showDevOptionsDialog();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    mReactInstanceManager.onBackPressed();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactInstanceManager != null) {
            // Forwards results to the manager so React Native modules that launched an activity
            // receive its result.
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
