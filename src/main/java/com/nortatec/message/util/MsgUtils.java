package com.nortatec.message.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 消息模块的账号工具
 */
public class MsgUtils {

    /**
     * Customer service accounts carry the "kf" (客服) prefix, the same one the customer service
     * system uses for its kfaccid.
     */
    private static final String SERVICE_ACCOUNT_PREFIX = "kf";

    /**
     * 是否是客服账号（用户编码或云信账号）
     */
    public static boolean isServiceAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return account.trim().toLowerCase(Locale.ROOT).startsWith(SERVICE_ACCOUNT_PREFIX);
    }
}
