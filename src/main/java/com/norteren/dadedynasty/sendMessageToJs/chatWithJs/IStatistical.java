/*
 * Declares two React Native bridge methods for GDT actions, one taking a params string.
 */
package com.norteren.dadedynasty.sendMessageToJs.chatWithJs;

import com.facebook.react.bridge.ReactMethod;

public interface IStatistical {
    @ReactMethod
    void setGDTActionWithObject(String identify, String paramsStr);

    @ReactMethod
    void setGDTAction(String identify);
}
