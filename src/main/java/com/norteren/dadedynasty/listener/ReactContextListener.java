/*
 * Single-method callback interface whose onLoadFinish takes no arguments and returns nothing.
 */
package com.norteren.dadedynasty.listener;

public interface ReactContextListener {
    void onLoadFinish();
}
