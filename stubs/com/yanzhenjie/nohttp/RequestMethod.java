/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): the HTTP methods a request can use.
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST;

    /** Whether the parameters go in the body (else in the query string). */
    public boolean allowRequestBody() {
        return this == POST;
    }
}
