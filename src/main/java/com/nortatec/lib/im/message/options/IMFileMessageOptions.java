/*
 * Base options plus a file path; audio, image and video options extend it.
 */
package com.nortatec.lib.im.message.options;

/**
 * 文件消息配置类
 */
public class IMFileMessageOptions extends IMBaseMessageOptions {

    /**
     * 文件路径
     */
    public String filePath;

    public IMFileMessageOptions() {
        super();
    }
}
