/*
 * Callback through which a screen is asked to switch fragments, chosen by a string.
 */
package com.nortatec.lib.share.listener;

/**
 * 更改Fragment监听
 */
public interface ChangeFragment {

    void changeFragment(String where);
}
