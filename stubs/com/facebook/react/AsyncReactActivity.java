/*
 * Stand-in for react-native-multibundler's AsyncReactActivity (not served), written from its
 * callers: an RN host screen that starts the shared React instance, loads its own business bundle
 * into it once the instance is up (from a file or from assets, through the app's BridgeUtil), and
 * only then mounts the module named by the "moduleName" extra. The bundle is named by the
 * "bundleName" extra. Where React Native's engine cannot start (no JS engine on this JVM), the
 * failure is logged and the screen stays up with an empty RN view.
 */
package com.facebook.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.BridgeUtil;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

import java.io.File;

public abstract class AsyncReactActivity extends ReactActivity {

    private static final String TAG = "AsyncReactActivity";

    public static final String EXTRA_BUNDLE_NAME = "bundleName";
    public static final String EXTRA_MODULE_NAME = "moduleName";
    public static final String DEFAULT_BUNDLE_NAME = "index.android.bundle";

    /** Where the business bundle comes from. */
    public enum ScriptType {
        /** an asset of the app: the script path is an asset URL, "assets://" + name */
        ASSET,
        /** a file: the script path is an absolute file path */
        FILE
    }

    private boolean mBundleLoaded;
    private boolean mAppStarted;

    private final ReactInstanceManager.ReactInstanceEventListener mInstanceListener = new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
            loadBundleAndStart(context);
        }
    };

    /** Whether the business bundle is read from a file or from assets. */
    protected abstract ScriptType getScriptPathType();

    /**
     * The script to load for the business bundle. It is given the default location (an absolute
     * file under getScriptDirectory() for FILE, an asset URL for ASSET) and may return another.
     */
    protected abstract String getScriptPath(String defaultPath);

    /** Directory of FILE bundles; the app's files dir unless a subclass names another. */
    protected String getScriptDirectory() {
        return getFilesDir().getAbsolutePath();
    }

    /** The bundle this screen loads ("bundleName" extra). */
    protected String getBundleName() {
        String name = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_BUNDLE_NAME);
        return TextUtils.isEmpty(name) ? DEFAULT_BUNDLE_NAME : name;
    }

    /** The module this screen mounts ("moduleName" extra); null mounts nothing. */
    protected String getModuleName() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_MODULE_NAME);
    }

    /**
     * Null: ReactActivity must not mount anything in onCreate, the module is mounted after its
     * bundle is loaded.
     */
    @Override
    protected String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ReactInstanceManager manager = getReactInstanceManager();
            ReactContext context = manager.getCurrentReactContext();
            if (context != null) {
                loadBundleAndStart(context);
            } else {
                manager.addReactInstanceEventListener(mInstanceListener);
                if (!manager.hasStartedCreatingInitialContext()) {
                    manager.createReactContextInBackground();
                }
            }
        } catch (Throwable t) {
            // LinkageError included: the JS engine's native libraries are missing here.
            Log.w(TAG, "React Native cannot start, the RN view stays empty: " + t);
        }
    }

    private void loadBundleAndStart(ReactContext context) {
        if (isFinishing() || mAppStarted) {
            return;
        }
        try {
            if (!mBundleLoaded) {
                CatalystInstance instance = context.getCatalystInstance();
                String bundleName = getBundleName();
                if (getScriptPathType() == ScriptType.FILE) {
                    String path = getScriptPath(new File(getScriptDirectory(), bundleName).getAbsolutePath());
                    if (!new File(path).isFile()) {
                        Log.w(TAG, "bundle file missing: " + path);
                        return;
                    }
                    BridgeUtil.loadScriptFromFile(path, instance, path, false);
                } else {
                    BridgeUtil.loadScriptFromAsset(this, instance, getScriptPath("assets://" + bundleName), false);
                }
                mBundleLoaded = true;
            }
            String module = getModuleName();
            if (!TextUtils.isEmpty(module)) {
                loadApp(module);
                mAppStarted = true;
            }
        } catch (Throwable t) {
            Log.w(TAG, "loading the bundle failed, the RN view stays empty: " + t);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (getReactNativeHost().hasInstance()) {
                getReactInstanceManager().removeReactInstanceEventListener(mInstanceListener);
            }
        } catch (Throwable t) {
            Log.w(TAG, "onDestroy: " + t);
        }
        super.onDestroy();
    }
}
