/*
 * Static string helpers: one takes the last path segment of a path or URL, one makes a
 * 32-character random identifier, and one tests whether a char lies in one of several CJK or
 * punctuation Unicode blocks.
 */
package com.nortatec.lib.basekit;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * 从路径或URL中取文件名（最后一个'/'之后、'?'之前的部分）
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int separator = name.lastIndexOf('/');
        if (separator >= 0) {
            name = name.substring(separator + 1);
        }
        return name;
    }

    /**
     * 32位UUID（去掉'-'）
     */
    public static String get32UUID() {
        // A random UUID string has 36 characters including four dashes, so removing the dashes
        // leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 是否是中文字符（含中文标点）
     */
    public static boolean isChinese(char c) {
        // General punctuation and halfwidth/fullwidth forms also count, so an em dash or a
        // fullwidth comma returns true.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
