/*
 * Hands React Native ten older native modules and no view managers. React Native calls
 * createNativeModules and createViewManagers when it builds its bridge, and each call to
 * createNativeModules makes a new object of every module class around the context passed in, so no
 * module is carried over from an earlier context.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.norteren.dadedynasty.OSS.OSSModule;
import com.norteren.dadedynasty.nativeSendMessageToJs.BeltAndStart.OpenAppManager;
import com.norteren.dadedynasty.nativeSendMessageToJs.CheckVision.CheckVisionMoudle;
import com.norteren.dadedynasty.nativeSendMessageToJs.ImageCompress.ImageCompressModule;
import com.norteren.dadedynasty.nativeSendMessageToJs.ImagePickerManager.ImagePickerModule;
import com.norteren.dadedynasty.nativeSendMessageToJs.LocalStorageImage.LoadStorageImage;
import com.norteren.dadedynasty.nativeSendMessageToJs.Share.ShareModule;
import com.norteren.dadedynasty.nativeSendMessageToJs.Test.MyModule;
import com.norteren.dadedynasty.nativeSendMessageToJs.reactSendDeviceToJs.DeviceModule;
import com.norteren.dadedynasty.ui.Activity.OpenVideoActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The older RN modules whose JS names no current module uses. The old "IntentModule"
 * (IntentManager/IntentModule) and "ChatReactManager" (XMPPManager/XMPPManagerModule) are left
 * out: the current modules of those names (sendMessageToJs) are the ones registered.
 */
public class OldReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so nothing can be added to it or removed from it
        // later; all ten modules get the same reactContext, and the order here is only the order
        // React Native receives them in.
        return Arrays.<NativeModule>asList(
                new ImagePickerModule(reactContext),
                new ShareModule(reactContext),
                new DeviceModule(reactContext),
                new LoadStorageImage(reactContext),
                new ImageCompressModule(reactContext),
                new CheckVisionMoudle(reactContext),
                new OpenAppManager(reactContext),
                new MyModule(reactContext),
                new OSSModule(reactContext),
                new OpenVideoActivity(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // This package adds no views; Collections.emptyList returns an immutable list, so React
        // Native gets nothing to register from here.
        return Collections.emptyList();
    }
}
