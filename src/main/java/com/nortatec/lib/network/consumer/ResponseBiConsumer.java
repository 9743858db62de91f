/*
 * Routes an RxJava BiConsumer result into the ResponseInterface hooks: a throwable becomes
 * onFailure, code 0 becomes onSuccess, and any other code becomes onError.
 */
package com.nortatec.lib.network.consumer;

import com.nortatec.lib.network.api.ResponseModel;
import com.nortatec.lib.network.interfaces.ResponseInterface;

import io.reactivex.functions.BiConsumer;

/**
 * desc : 数据请求结果反馈
 */
public abstract class ResponseBiConsumer<T> extends ResponseInterface<T> implements BiConsumer<ResponseModel<T>, Throwable> {

    @Override
    public void accept(ResponseModel<T> t1, Throwable t2) throws Exception {
        if (null != t2) {
            onFailure(transThrowableMessage(t2));
        } else {
            if (null != t1) {
                if (0 == t1.getCode()) {
                    onSuccess(t1.getMessage(), t1.getData());
                } else {
                    onError(t1.getCode(), t1.getMessage());
                }
            } else {
                // A null model with no throwable is treated as a success with both message and
                // data null.
                onSuccess(null, null);
            }
        }
    }
}
