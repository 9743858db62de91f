/*
 * Base callback for request results, with three outcomes: success with a zero code, a business
 * error with a non-zero code, and a failed request. transThrowableMessage turns a failure cause
 * into display text. Subclasses decide the outcome from the response and call one of the three
 * abstract methods.
 */
package com.nortatec.lib.network.interfaces;

import com.alibaba.fastjson.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 数据请求结果反馈的统一回调：成功(code==0)、业务错误(code!=0)、请求失败
 */
public abstract class ResponseInterface<T> {

    /**
     * 请求成功且 code 为 0
     *
     * @param msg  服务端返回的 message
     * @param data 服务端返回的 data
     */
    protected abstract void onSuccess(String msg, T data);

    /**
     * 请求失败（网络、服务器、数据格式错误等）
     *
     * @param msg 可直接展示的失败原因
     */
    protected abstract void onFailure(String msg);

    /**
     * 请求成功但 code 不为 0
     */
    protected abstract void onError(int code, String msg);

    /**
     * 把请求异常转换成可展示的提示文字
     */
    protected String transThrowableMessage(Throwable t) {
        if (t == null) {
            return "请求失败";
        }
        // Retrofit's HttpException carries the HTTP status, so a 500 response becomes
        // "服务器错误(500)".
        if (t instanceof HttpException) {
            return "服务器错误(" + ((HttpException) t).code() + ")";
        }
        // SocketTimeoutException is a subclass of InterruptedIOException, so it must be tested
        // before the broader check below or timeouts would get the interruption text.
        if (t instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后重试";
        }
        if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        if (t instanceof SSLException) {
            return "网络安全连接失败";
        }
        if (t instanceof InterruptedIOException) {
            return "网络连接中断，请稍后重试";
        }
        // This is the fastjson JSONException. An org.json JSONException does not match here and
        // falls through to its own message.
        if (t instanceof JSONException) {
            return "数据解析错误";
        }
        // org.json.JSONException 等：使用调用方给出的说明，如"服务器错误"、"数据格式不正确"
        String message = t.getMessage();
        // A cause with a null or empty message gets the same generic text as a null cause.
        return message == null || message.isEmpty() ? "请求失败" : message;
    }
}
