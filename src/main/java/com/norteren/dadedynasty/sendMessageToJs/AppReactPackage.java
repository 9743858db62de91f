/*
 * Builds the native modules and view managers that React Native registers for the app's own JS
 * code. Each call to createNativeModules makes new module objects around the given context.
 * createViewManagers also makes new managers on every call, except for the live player, which is
 * always the single object from LivePlayerManager.getInstance().
 */
package com.norteren.dadedynasty.sendMessageToJs;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.norteren.dadedynasty.createView.PeriscopeLayout.PeriscopeLayoutManager;
import com.norteren.dadedynasty.createView.PhotoView.PhotoViewManager;
import com.norteren.dadedynasty.createView.Spinkit.RNSpinkit;
import com.norteren.dadedynasty.createView.VideoPlayer.JDVideoPlayerManager;
import com.norteren.dadedynasty.createView.VideoPlayer.LivePlayerManager;
import com.norteren.dadedynasty.sendMessageToJs.IntentManager.IntentModule;
import com.norteren.dadedynasty.sendMessageToJs.chatWithJs.IMManagerModuleLibIMImpl;
import com.norteren.dadedynasty.wxapi.WeChatModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own React Native modules and view managers. FastImage comes in its own package
 * (createView/fastimage/FastImageViewPackage).
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Fixed-size list of nine modules, each bound to the same reactContext; JS reaches each of
        // them by the module name it reports.
        return Arrays.<NativeModule>asList(
                new NortaTecBridgeApi(reactContext),
                new IntentModule(reactContext),
                new IMManagerModuleLibIMImpl(reactContext),
                new StatisticsBridgeModule(reactContext),
                new JDProgressBridge(reactContext),
                new AppBridgeModule(reactContext),
                new JDSmallVideoBridge(reactContext),
                new RNGlobalConstants(reactContext),
                new WeChatModule(reactContext)
        );
    }

    /**
     * The live player is one shared manager (IntentModule and the live chat reach its float
     * window through LivePlayerManager.getInstance()).
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The same LivePlayerManager object is returned on every call, so a rebuilt React context
        // reuses it instead of getting a fresh one; RNSpinkit is the only manager here that takes
        // the context.
        return Arrays.<ViewManager>asList(
                LivePlayerManager.getInstance(),
                new JDVideoPlayerManager(),
                new PhotoViewManager(),
                new PeriscopeLayoutManager(),
                new RNSpinkit(reactContext)
        );
    }
}
