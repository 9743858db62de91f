/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as single-line Base64 text. The AES methods build the key and IV from the UTF-8 bytes of the
 * given strings and pass byte arrays to the Base64 helpers, which return null for null or empty
 * input.
 */
package com.nortatec.lib.basekit.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @description: 加密、解密算法，包括AES Base64
 **/
public class EncryptUtil {

    /**
     * @param sourceStr 加密字符串
     * @param key       秘钥
     * @param iv        偏移量
     * @return String 不会返回null
     */
    public static String encodeBase64AES(String sourceStr, String key, String iv) throws RuntimeException {
        if (sourceStr == null || key == null) {
            throw new RuntimeException("请求参数有误");
        }
        //增加容错机制，防止意外终止
        if (sourceStr.trim().length() == 0) {
            return "";
        }
        try {
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            // Key bytes come straight from UTF-8, so the key string must encode to 16, 24 or 32
            // bytes; other lengths fail in init and surface as the wrapped exception.
            SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV must encode to exactly 16 bytes for CBC; a null iv also ends in the wrapped
            // exception.
            byte[] byteIv = iv.getBytes(StandardCharsets.UTF_8);
            IvParameterSpec ivSpec = new IvParameterSpec(byteIv);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);// 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            byte[] encrypted = cipher.doFinal(sourceStr.getBytes(StandardCharsets.UTF_8));
            // Padding always adds at least one byte, so the ciphertext is never empty and this
            // cannot return null; for example 5 input bytes pad to 16, giving 24 Base64
            // characters.
            return encodeBase64(encrypted);
        } catch (Exception e) {
            throw new RuntimeException("[AES加密异常]");
        }
    }

    /**
     * 不会返回null
     *
     * @return String 解密后的字符串
     */
    public static String decodBase64AES(String sSrc, String key, String iv) throws RuntimeException {
        if (sSrc == null || key == null) {
            throw new RuntimeException("请求参数有误");
        }
        //走到这里为后台返回解密串不为空
        //增加容错机制，防止意外终止
        if (sSrc.trim().length() == 0) {
            return "";
        }
        try {
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] byteIv = iv.getBytes(StandardCharsets.UTF_8);
            IvParameterSpec ivSpec = new IvParameterSpec(byteIv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);// 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            // Text that is not valid Base64 or not a whole number of blocks fails here and is
            // rethrown with only the fixed message.
            byte[] original = cipher.doFinal(decodeBase64(sSrc));
            return new String(original);
        } catch (Exception e) {
            throw new RuntimeException("[AES解密异常]");
        }
    }

    /**
     * 编码，不为空，不为''
     */
    public static String encodeBase64(final byte[] bstr) {
        if (bstr == null || bstr.length == 0) {
            return null;
        }
        return Base64.encodeToString(bstr, Base64.NO_WRAP);
    }

    /**
     * 解码，不为空
     */
    public static byte[] decodeBase64(final String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        return Base64.decode(str, Base64.NO_WRAP);
    }

}
