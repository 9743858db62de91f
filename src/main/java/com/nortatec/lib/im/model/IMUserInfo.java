/*
 * Wraps one SDK user record and exposes its profile fields through plain getters. A null record is
 * tolerated: every string getter then returns an empty string, the extension map getter returns
 * null, and the gender getter returns the unknown gender. When the record is present, each value
 * is passed through as the SDK returns it, so a field the record lacks can still come back as
 * null.
 */
package com.nortatec.lib.im.model;

import com.nortatec.lib.im.constant.IMGenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

/**
 * Description 消息用户信息
 */
public class IMUserInfo {

    //网易云信的用户信息
    private NimUserInfo nimUserInfo;

    /**
     * The record may be null; each getter checks for that itself instead of rejecting it here.
     */
    public IMUserInfo(NimUserInfo nimUserInfo) {
        this.nimUserInfo = nimUserInfo;
    }

    public String getAccount() {
        return nimUserInfo == null ? "" : nimUserInfo.getAccount();
    }

    public String getName() {
        return nimUserInfo == null ? "" : nimUserInfo.getName();
    }

    public String getAvatar() {
        return nimUserInfo == null ? "" : nimUserInfo.getAvatar();
    }

    public String getSignature() {
        return nimUserInfo == null ? "" : nimUserInfo.getSignature();
    }

    /**
     * Maps the SDK gender to this library's enum by its numeric value. A null record or a null
     * gender is first replaced by UNKNOWN, so the lookup always receives a value. For example, a
     * record with no gender set goes through UNKNOWN's value into genderOfValue.
     */
    public IMGenderEnum getGenderEnum() {
        GenderEnum gender = nimUserInfo != null ? nimUserInfo.getGenderEnum() : null;
        gender = gender == null ? GenderEnum.UNKNOWN : gender;
        return IMGenderEnum.genderOfValue(gender.getValue());
    }

    /**
     * {getEmail 返回用户邮箱}
     *
     * @return 用户邮箱
     */
    public String getEmail() {
        return nimUserInfo == null ? "" : nimUserInfo.getEmail();
    }

    /**
     * {getBirthday 返回用户生日}
     *
     * @return 用户生日
     */
    public String getBirthday() {
        return nimUserInfo == null ? "" : nimUserInfo.getBirthday();
    }

    /**
     * {getMobile 返回用户手机号码}
     *
     * @return 用户手机号码
     */
    public String getMobile() {
        return nimUserInfo == null ? "" : nimUserInfo.getMobile();
    }

    /**
     * {getExtension 获取用户个性化的扩展字段}
     *
     * @return 扩展字段字符串
     */
    public String getExtension() {
        return nimUserInfo == null ? "" : nimUserInfo.getExtension();
    }

    /**
     * {getExtensionMap 获取用户个性化的扩展字段}
     *
     * @return 扩展字段的Map，无用户信息时为null
     */
    public Map<String, Object> getExtensionMap() {
        // Unlike the string getters, this returns null rather than an empty map when no record is
        // wrapped, so callers must null-check it.
        return nimUserInfo == null ? null : nimUserInfo.getExtensionMap();
    }
}
