/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp, not served): a request whose result is the reply
 * body as text.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(byte[] body, String charset) throws Exception {
        return new String(body, charset == null ? "UTF-8" : charset);
    }
}
