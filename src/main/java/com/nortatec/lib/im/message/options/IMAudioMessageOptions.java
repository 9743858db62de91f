/*
 * Options for audio messages: the file options plus a duration value.
 */
package com.nortatec.lib.im.message.options;

/**
 * 音频消息配置类
 */
public class IMAudioMessageOptions extends IMFileMessageOptions {

    /**
     * 音频时长
     */
    public long duration;

    public IMAudioMessageOptions() {
        super();
    }
}
