/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): the pending answer of a call. The stand-in settles each call at once; the answer reaches
 * the callback later, on the main thread, once setCallback has been called. */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public final class Future<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean settled;
    private boolean scheduled;
    private boolean answered;
    private boolean aborted;
    private boolean hooksRun;
    private T result;
    private int code;
    private Throwable exception;
    private final List<Runnable> afterAnswer = new ArrayList<>();

    static <T> Future<T> succeeded(T result) {
        Future<T> future = new Future<>();
        future.success(result);
        return future;
    }

    static <T> Future<T> failed(int code) {
        Future<T> future = new Future<>();
        future.fail(code);
        return future;
    }

    void success(T result) {
        settle(Codes.SUCCESS, result, null);
    }

    void fail(int code) {
        settle(code, null, null);
    }

    void exception(Throwable exception) {
        settle(0, null, exception);
    }

    /**
     * Runs on the main thread right after the callback got the answer (or, when no callback has been
     * set by the time the answer is due, then): what the server sends after its reply.
     */
    synchronized void afterAnswer(Runnable hook) {
        afterAnswer.add(hook);
    }

    private void settle(int code, T result, Throwable exception) {
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
            this.code = code;
            this.result = result;
            this.exception = exception;
            schedule();
        }
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                boolean runHooks;
                synchronized (Future.this) {
                    runHooks = callback == null && !hooksRun;
                    if (runHooks) {
                        hooksRun = true;
                    }
                }
                if (runHooks) {
                    runHooks();
                }
            }
        });
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        schedule();
    }

    private void schedule() {
        if (!settled || callback == null || scheduled) {
            return;
        }
        scheduled = true;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                RequestCallback<T> target;
                boolean runHooks;
                synchronized (Future.this) {
                    target = aborted ? null : callback;
                    answered = true;
                    runHooks = !hooksRun;
                    hooksRun = true;
                }
                if (target != null) {
                    if (exception != null) {
                        target.onException(exception);
                    } else if (code == Codes.SUCCESS) {
                        target.onSuccess(result);
                    } else {
                        target.onFailed(code);
                    }
                }
                if (runHooks) {
                    runHooks();
                }
            }
        });
    }

    private void runHooks() {
        List<Runnable> hooks;
        synchronized (this) {
            hooks = new ArrayList<>(afterAnswer);
        }
        for (Runnable hook : hooks) {
            hook.run();
        }
    }

    @Override
    public synchronized boolean abort() {
        if (answered || aborted) {
            return false;
        }
        aborted = true;
        return true;
    }
}
