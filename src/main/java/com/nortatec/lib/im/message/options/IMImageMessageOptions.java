/*
 * Image message options; adds nothing beyond the inherited file path.
 */
package com.nortatec.lib.im.message.options;

/**
 * 图片消息配置类
 */
public class IMImageMessageOptions extends IMFileMessageOptions {

    public IMImageMessageOptions() {
        super();
    }
}
