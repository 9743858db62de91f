/*
 * Callback that also reports progress as current and total sizes, with an error hook that does
 * nothing unless overridden.
 */
package com.nortatec.lib.oss.callback;

/**
 * 监听有进度条请求回调
 */
public abstract class ProgressCallback<Request, Result> implements Callback<Request, Result> {

    public abstract void onProgress(Request request, long currentSize, long totalSize);

    /**
     * 出现异常，重写此方法自定义操作
     */
    public void onError(Exception e) {

    }
}
