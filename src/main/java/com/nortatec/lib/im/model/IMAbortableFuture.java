/*
 * Wraps an SDK AbortableFuture so callers can cancel a pending request; abort() returns false when
 * no future was given, otherwise the future's own result.
 */
package com.nortatec.lib.im.model;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Future类
 */
public class IMAbortableFuture {

    private AbortableFuture abortableFuture;

    public IMAbortableFuture(AbortableFuture abortableFuture) {
        this.abortableFuture = abortableFuture;
    }

    /**
     * 取消执行中的异步请求
     *
     * @return boolean
     */
    public boolean abort() {
        return abortableFuture != null && abortableFuture.abort();
    }
}
