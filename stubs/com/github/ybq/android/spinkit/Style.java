/*
 * Stand-in for Android-SpinKit (com.github.ybq.android.spinkit, not served): the loading
 * animation styles the app asks for.
 */
package com.github.ybq.android.spinkit;

public enum Style {
    THREE_BOUNCE
}
