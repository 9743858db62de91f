/*
 * Configures the React Native host behind the app's screens: which native packages JS can reach,
 * whether developer support is on, and which JS entry module loads. React Native asks the host for
 * these values while it builds its instance, so a change here applies at the next start of the
 * React instance.
 */
package com.norteren.dadedynasty.base;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.norteren.dadedynasty.BuildConfig;
import com.norteren.dadedynasty.createView.fastimage.FastImageViewPackage;
import com.norteren.dadedynasty.nativeSendMessageToJs.OldReactPackage;
import com.norteren.dadedynasty.sendMessageToJs.AppReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's React Native host: the packages whose modules and view managers JS can reach, and
 * whether the developer support (packager) is used.
 */
public class AppReactNativeHost extends ReactNativeHost {

    public AppReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Tied to the build type: debug builds get developer support (packager and dev menu), and
        // release builds don't.
        return BuildConfig.DEBUG;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // MainReactPackage supplies React Native's core modules and view managers. The other three
        // are the app's own packages, and a module or view left out of this list is unreachable
        // from JS.
        return Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new AppReactPackage(),
                new FastImageViewPackage(),
                new OldReactPackage()
        );
    }

    @Override
    protected String getJSMainModuleName() {
        // With developer support on, the packager is asked for this module's bundle.
        return "index";
    }
}
