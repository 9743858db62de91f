/*
 * Holds a single name string for an encryption mode. Instances come only from newInstance and
 * expose the name read-only.
 */
package com.nortatec.lib.network.constant;

/**
 * desc : 数据加密方式
 */
public class HttpEncryptType {

    private String name;

    private HttpEncryptType(String name) {
        this.name = name;
    }

    public static HttpEncryptType newInstance(String name) {
        return new HttpEncryptType(name);
    }

    public String getName() {
        return name;
    }
}
