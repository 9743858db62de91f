/*
 * Hashes text to a lowercase hex MD5 string using the JDK MessageDigest.
 */
package com.nortatec.app.svideo.utils.digest;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex.
 */
public class MD5 {

    private MD5() {
    }

    /**
     * The 32-character hex MD5 of the UTF-8 text; "" for empty text.
     */
    public static String getStringMD5(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high nibble first, and masking with 0xF drops
                // sign extension, so byte -1 yields "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
