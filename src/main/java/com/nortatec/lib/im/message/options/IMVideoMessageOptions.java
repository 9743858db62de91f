/*
 * Video message options: file options plus duration, width and height, all defaulting to zero.
 */
package com.nortatec.lib.im.message.options;

/**
 * 视频消息配置类
 */
public class IMVideoMessageOptions extends IMFileMessageOptions {

    /**
     * 视频时长
     */
    public long duration;
    public int width;
    public int height;

    public IMVideoMessageOptions() {
        super();
    }
}
