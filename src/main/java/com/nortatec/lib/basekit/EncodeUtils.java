/*
 * Percent-encodes a string for URL use with UTF-8.
 */
package com.nortatec.lib.basekit;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 编码工具
 */
public class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * URL 编码（UTF-8），空串原样返回
     */
    public static String encodeUrl(String input) {
        // Null and empty input both return an empty string, never null.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns the input unencoded rather than letting the checked exception escape.
            return input;
        }
    }
}
