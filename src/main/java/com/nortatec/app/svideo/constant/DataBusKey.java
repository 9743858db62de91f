/*
 * Keys for data-bus messages between small-video screens; senders and listeners must share the
 * same constant.
 */
package com.nortatec.app.svideo.constant;

public interface DataBusKey {
    // VIP 点击事件
    String KEY_VIP_CLICK = "KEY_VIP_CLICK";

    // 加载下一页信号
    String KEY_LOAD_NEXT_PAGE = "KEY_LOADN_NEXT_PAGE";

    // 下一页视频列表 key
    String KEY_NEXT_PAGE_DATA = "KEY_NEXT_PAGE_DATA";

    String KEY_UPDATE_NUM = "KEY_UPDATE_NUM";
}
