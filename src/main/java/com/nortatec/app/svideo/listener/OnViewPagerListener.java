package com.nortatec.app.svideo.listener;

/**
 * @Description: 滚动监听
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放布局
     *
     * @param isNext
     * @param position
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中布局
     *
     * @param position
     * @param isBottom
     */
    void onPageSelected(int position, boolean isBottom);
}
