/*
 * Serializable anti-spam settings that convert to and from the SDK's NIMAntiSpamOption by copying
 * the same three fields; enable starts true and the strings start null.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.io.Serializable;

/**
 * 反垃圾消息配置
 */

public class IMAntiSpamOption implements Serializable {
    /**
     * 反垃圾是否生效<br>
     * 默认为 true
     */
    public boolean enable = true;
    /**
     * 反垃圾信息内容<br>
     * 默认为null
     */
    public String content;
    /**
     * 反垃圾配置Id<br>
     * 默认为null
     */
    public String antiSpamConfigId;

    /**
     * trans
     *
     * @param nimAntiSpamOption nimAntiSpamOption
     */
    public void trans(NIMAntiSpamOption nimAntiSpamOption) {
        // A null source leaves this object unchanged rather than resetting its fields.
        if (nimAntiSpamOption == null) return;
        this.enable = nimAntiSpamOption.enable;
        this.content = nimAntiSpamOption.content;
        this.antiSpamConfigId = nimAntiSpamOption.antiSpamConfigId;
    }

    /**
     * trans
     *
     * @return NIMAntiSpamOption
     */
    public NIMAntiSpamOption trans() {
        // Builds a fresh SDK object on each call, so later edits to this object do not reach the
        // returned one.
        NIMAntiSpamOption antiSpamOption = new NIMAntiSpamOption();
        antiSpamOption.enable = this.enable;
        antiSpamOption.content = this.content;
        antiSpamOption.antiSpamConfigId = this.antiSpamConfigId;
        return antiSpamOption;
    }

}
