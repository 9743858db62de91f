/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): a request being built: URL, method,
 * parameters (text values and files) and headers. RequestQueue performs it; parse turns the reply
 * body into the result type.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    /** name/value pairs in the order added; a name may come more than once (e.g. "image[]"). */
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private volatile boolean canceled;
    private Object cancelSign;
    private Object tag;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public Request<T> add(String key, String value) {
        params.add(new java.util.AbstractMap.SimpleEntry<String, Object>(key, value == null ? "" : value));
        return this;
    }

    public Request<T> add(String key, int value) {
        return add(key, String.valueOf(value));
    }

    public Request<T> add(String key, long value) {
        return add(key, String.valueOf(value));
    }

    public Request<T> add(String key, boolean value) {
        return add(key, String.valueOf(value));
    }

    public Request<T> add(String key, double value) {
        return add(key, String.valueOf(value));
    }

    public Request<T> add(String key, FileBinary binary) {
        params.add(new java.util.AbstractMap.SimpleEntry<String, Object>(key, binary));
        return this;
    }

    /** A file field (sent as a multipart part, like a FileBinary). */
    public Request<T> add(String key, java.io.File file) {
        return add(key, new FileBinary(file));
    }

    public Request<T> addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** The parameters in the order added (values are String or FileBinary). */
    public List<Map.Entry<String, Object>> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** The mark that RequestQueue.cancelBySign matches. */
    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    Object getCancelSign() {
        return cancelSign;
    }

    /** Any object the caller keeps with the request; the response hands it back. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /** Turns the reply body into the result. */
    public abstract T parseResponse(byte[] body, String charset) throws Exception;
}
