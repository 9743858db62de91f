/*
 * Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, not served): options of a chat
 * screen. The app always passes none (null), so the stand-in has no options.
 */
package com.netease.nim.uikit.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
}
