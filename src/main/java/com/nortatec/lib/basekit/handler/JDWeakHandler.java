/*
 * Handler that delivers messages to a weakly held target implementing JDHandlerInterface. Posting
 * and sending work as with any Handler, and handleMessage looks the target up only at delivery
 * time.
 */
package com.nortatec.lib.basekit.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有宿主的主线程Handler，消息交给宿主的 {@link JDHandlerInterface#dealMessage(Message)} 处理，
 * 宿主被回收后消息直接丢弃，避免内存泄漏。
 */
public class JDWeakHandler<T extends JDHandlerInterface> extends Handler {

    private final WeakReference<T> mTarget;

    public JDWeakHandler(T target) {
        // Defaults to the main looper, so dealMessage runs on the UI thread whichever thread built
        // the handler.
        this(target, Looper.getMainLooper());
    }

    public JDWeakHandler(T target, Looper looper) {
        super(looper);
        mTarget = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        T target = mTarget.get();
        // Pending messages stay queued after the target is collected; they are dropped only when
        // delivered.
        if (target != null) {
            target.dealMessage(msg);
        }
    }
}
