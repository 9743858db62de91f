package com.nortatec.lib.mediafilepreview.listener;

import android.view.View;

/**
 * @Description: 点击事件回调的是否全屏模式
 */
public interface OnConverClickListener {

    /**
     * 点击回调
     * @param view
     * @param isFullScreenPreview
     */
    void onConverClck(View view, boolean isFullScreenPreview);
}
