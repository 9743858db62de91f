/*
 * Text message options; uses only the inherited base fields, adding none.
 */
package com.nortatec.lib.im.message.options;

/**
 * 文本消息配置类
 */
public class IMTextMessageOptions extends IMBaseMessageOptions {
    public IMTextMessageOptions() {
        super();
    }
}
