package com.nortatec.message.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its Handler.Callback weakly, so pending (delayed) messages do not
 * keep the screen that owns the callback alive. Once the callback is collected, messages are
 * dropped.
 */
public class WeakHandler {

    private final ExecHandler mExec;

    public WeakHandler(@NonNull Handler.Callback callback) {
        mExec = new ExecHandler(new WeakReference<>(callback));
    }

    public final Message obtainMessage() {
        return mExec.obtainMessage();
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * @param token null removes every pending callback and message
     */
    public final void removeCallbacksAndMessages(Object token) {
        mExec.removeCallbacksAndMessages(token);
    }

    private static class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(WeakReference<Handler.Callback> callback) {
            super(Looper.getMainLooper());
            mCallback = callback;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
