/*
 * Static helpers that log their arguments and then pass a JS bundle to a CatalystInstance, either
 * from the app's assets or from a file path.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.util.Log;

public class BridgeUtil {
  public BridgeUtil() {
  }

  public static void loadScriptFromAsset(Context context, CatalystInstance instance, String source,
      boolean useLocalDev) {
    Log.e("loadScript", String.format("loadScriptFromAsset params[instance=%s,source=%s,isSync=%s]",
        instance, source, useLocalDev));
    // A failure while loading from assets is printed here and does not reach the caller, whereas
    // the file variant below lets exceptions propagate.
    try {
      instance.loadScriptFromAssets(context.getAssets(), source, useLocalDev);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void loadScriptFromFile(String fileName, CatalystInstance instance, String source,
      boolean useLocalDev) {
    Log.e("loadScript", String
        .format("loadScriptFromFile params[instance=%s,fileName=%s,sourceUrl=%s,isSync=%s]",
            instance, fileName, source, useLocalDev));
    instance.loadScriptFromFile(fileName, source, useLocalDev);
  }
}
