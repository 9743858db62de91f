/*
 * Exposes a React Native module named "MyModule" that hands the SD path to a JS callback and runs
 * Test.fun on request; its constructor stores the React context in the static Test.myContext, so
 * Test can use that context once the module exists.
 */
package com.norteren.dadedynasty.nativeSendMessageToJs.Test;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norteren.dadedynasty.utils.CommonUtils;

public class MyModule extends ReactContextBaseJavaModule {

  public MyModule(ReactApplicationContext reactContext) {
    super(reactContext);
    Test.myContext = reactContext;
  }

  @Override
  public String getName() {
    return "MyModule";
  }

  @ReactMethod
  public void getSDPath(Callback success){
    success.invoke(CommonUtils.getSDPath(getReactApplicationContext()));
  }

  @ReactMethod
  public void NativeMethod(){
    Test test = new Test();
      test.fun();
  }

}
