package com.nortatec.lib.mvvm.lifecycle;

/**
 * @Package: com.nortatec.lib.mvvm.lifecycle
 */
public interface EventConstants {

    /**
     * 显示加载圈
     */
    int EVENT_CODE_SHOW_LOADING_DIALOG = 1;

    /**
     * 消除加载圈
     */
    int EVENT_CODE_DISMISS_LOADING_DIALOG = 2;

}
