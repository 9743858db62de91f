/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): the outcome of a request: the parsed
 * body (get), the HTTP status and, for a failure, its cause.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final Request<T> request;
    private final int responseCode;
    private final T result;
    private final Exception exception;

    Response(Request<T> request, int responseCode, T result, Exception exception) {
        this.request = request;
        this.responseCode = responseCode;
        this.result = result;
        this.exception = exception;
    }

    /** The body (null when the request failed before a reply came). */
    public T get() {
        return result;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public int responseCode() {
        return responseCode;
    }

    public Exception getException() {
        return exception;
    }

    /** The tag set on the request. */
    public Object getTag() {
        return request.getTag();
    }

    public Request<T> request() {
        return request;
    }
}
