package com.nortatec.lib.share.listener;

/**
 * @desc: DismissListener
 **/

public interface DismissListener {
    /**
     ＊ 关闭弹出框
     ＊ @param close true关闭、false隐藏
     */
    void dismissDialog(boolean close);
}
