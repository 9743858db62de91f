/*
 * Listener for one request: onSuccess gets the request and its result; onFailure gets the request
 * plus client-side and service-side exceptions.
 */
package com.nortatec.lib.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * 监听请求回调
 */
public interface Callback<Request, Result>{

    void onSuccess(Request request, Result result);

    void onFailure(Request request, ClientException clientException, ServiceException serviceException);
}
