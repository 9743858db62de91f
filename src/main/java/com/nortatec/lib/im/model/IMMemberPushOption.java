/*
 * Holds the forced-push settings for a message and converts them to and from the SDK's
 * MemberPushOption. These settings are the accounts to force-push to, the push text and an on/off
 * flag. The flag starts as true, and the list and text start as null until set or loaded.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.io.Serializable;
import java.util.List;

/**
 * 云信 [MemberPushOption] 配置封装
 */

public class IMMemberPushOption implements Serializable {

    /**
     * 被强推列表
     */
    private List<String> forcePushList = null;

    /**
     * 强推文案
     */
    private String forcePushContent = null;

    /**
     * 是否强推
     */
    private boolean isForcePush = true;

    /**
     * Builds a new SDK object on each call, handing over the list reference through the SDK
     * setter.
     */
    public MemberPushOption trans() {
        MemberPushOption memberPushOption = new MemberPushOption();
        memberPushOption.setForcePushList(this.getForcePushList());
        memberPushOption.setForcePushContent(this.getForcePushContent());
        memberPushOption.setForcePush(this.isForcePush());
        return memberPushOption;
    }

    /**
     * Copies the three settings from the SDK object. A null argument leaves this instance
     * unchanged.
     */
    public void trans(MemberPushOption memberPushOption) {
        if (memberPushOption == null) {
            return;
        }
        this.setForcePushList(memberPushOption.getForcePushList());
        this.setForcePushContent(memberPushOption.getForcePushContent());
        this.setForcePush(memberPushOption.isForcePush());
    }

    public List<String> getForcePushList() {
        return forcePushList;
    }

    public String getForcePushContent() {
        return forcePushContent;
    }

    public boolean isForcePush() {
        return isForcePush;
    }

    /**
     * The setters do no checks, so a null list or null text is stored as given.
     */
    public void setForcePush(boolean forcePush) {
        isForcePush = forcePush;
    }

    public void setForcePushList(List<String> forcePushList) {
        this.forcePushList = forcePushList;
    }

    public void setForcePushContent(String forcePushContent) {
        this.forcePushContent = forcePushContent;
    }
}
