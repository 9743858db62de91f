/*
 * Mutable serializable bean for the server's response envelope; it stores code, message and data
 * as set and leaves the success check on code to its callers.
 */
package com.nortatec.lib.network.api;

import java.io.Serializable;

/**
 * 服务端统一返回结构：{"code":0,"message":"...","data":{...}}，code 为 0 表示成功
 */
public class ResponseModel<T> implements Serializable {

    private int code;

    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
