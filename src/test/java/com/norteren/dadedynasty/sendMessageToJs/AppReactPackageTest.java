/*
 * Starts the React Native test host on a plain Robolectric activity and checks the modules and
 * view managers it registers. It checks them by name, by the class behind a name that is
 * registered twice, and by whether React Native can read each module's methods and each manager's
 * props. The method counts pin each module's JS surface, so adding or dropping a bridge method
 * breaks this test.
 */
package com.norteren.dadedynasty.sendMessageToJs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.norteren.dadedynasty.createView.VideoPlayer.LivePlayerManager;
import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.norteren.dadedynasty.sendMessageToJs.IntentManager.IntentModule;
import com.norteren.dadedynasty.sendMessageToJs.chatWithJs.IMManagerModuleLibIMImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The RN host's package list brings every current module and view manager and the older modules, in a form RN accepts. */
@RunWith(RobolectricTestRunner.class)
public class AppReactPackageTest {

    @Test
    public void hostPackagesRegisterEveryCurrentModuleAndViewManager() {
        // setup() takes the activity through its start-up lifecycle before the host is attached to
        // it.
        RnTestHost host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(host.packages().stream().anyMatch(p -> p instanceof MainReactPackage));

        // The expected names must equal the registered key set exactly, so a module that is added
        // or renamed fails this assertion until the list is updated.
        assertEquals(new HashSet<>(Arrays.asList("NortaTecBridgeApi", "IntentModule", "ChatReactManager",
                "StatisticsBridgeModule", "JDProgressBridge", "AppBridgeModule", "JDTreasurePickModule",
                "RNGlobalConstants", "RCTWeChat", "FastImageView",
                // the older modules whose names no current module uses
                "ImagePickers", "NortatecUShareRN", "Device", "LoadStorageImage", "ImageCompress", "CheckVision", "OpenApp",
                "MyModule", "OSS", "OpenVideoActivity")), host.modules().keySet());
        assertEquals(new HashSet<>(Arrays.asList("JDLivePlayer", "JDVideoPlayer", "PhotoView", "PeriscopeLayout",
                "RNSpinkit", "FastImageView")), host.viewManagers().keySet());
        // of the names that stand twice, the current copies
        assertTrue(host.module("IntentModule") instanceof IntentModule);
        assertTrue(host.module("ChatReactManager") instanceof IMManagerModuleLibIMImpl);
        // Compared by identity: the registered manager must be the shared instance from
        // getInstance, not a second object.
        assertTrue(host.viewManager("JDLivePlayer") == LivePlayerManager.getInstance());

        // RN reads each module's methods (refusing repeated names) and each manager's props
        for (NativeModule module : host.modules().values()) {
            // The returned map is not used; this loop is only here to make each module's method
            // list get read.
            RnTestHost.methodsOf(module);
        }
        Map<String, String> intentMethods = RnTestHost.methodsOf(host.module("IntentModule"));
        // The map goes from method name to its kind; getImages must be "promise", which means it
        // answers through a promise and not a callback.
        assertEquals(19, intentMethods.size());
        assertEquals("promise", intentMethods.get("getImages"));
        assertEquals(13, RnTestHost.methodsOf(host.module("NortaTecBridgeApi")).size());
        assertEquals(35, RnTestHost.methodsOf(host.module("ChatReactManager")).size());
        for (ViewManager manager : host.viewManagers().values()) {
            // Reading the props of every manager makes a manager with props React Native cannot
            // read fail the test here.
            manager.getNativeProps();
        }
        assertTrue(host.viewManager("JDVideoPlayer").getNativeProps().keySet()
                .containsAll(Arrays.asList("src", "paused", "muted", "volume", "seek", "timeout", "bufferSize")));
    }
}
