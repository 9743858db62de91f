/* Stand-in for the NetEase NIM IM SDK (internal part, not SDK API): runs callbacks and observer events on the main thread, later, as the SDK's network answers arrive. */
package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

final class MainThread {
    private static Handler handler;

    private MainThread() {
    }

    static synchronized void post(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        handler.post(runnable);
    }
}
