/* Stand-in for the NetEase NIM IM SDK: a pending result that can be abandoned before it is delivered. */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /**
     * @return true when the call had not been answered yet; its callback then never fires.
     */
    boolean abort();
}
