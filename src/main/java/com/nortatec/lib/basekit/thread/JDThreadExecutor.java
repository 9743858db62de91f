/*
 * Lazily created, process-wide thread pool for background work. getInstance returns the single
 * instance built through the holder class, and execute queues non-null tasks. getExecutor exposes
 * the same pool to APIs that take an Executor.
 */
package com.nortatec.lib.basekit.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局共享的后台线程池
 */
public class JDThreadExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 8 processors give min(7, 4) = 4 threads, and 2 processors give min(1, 4) = 1, which
     * is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int KEEP_ALIVE_SECONDS = 30;

    private final ThreadPoolExecutor mExecutor;

    private JDThreadExecutor() {
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r, "JDThreadExecutor #" + mCount.getAndIncrement());
                // Daemon threads do not keep the JVM alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        };
        // 任务队列不限长度，核心线程空闲超时后回收
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);
        // With an unbounded queue the pool never grows past the core size, so extra tasks wait in
        // FIFO order. Core timeout lets every thread end after 30 idle seconds; new threads are
        // created again on demand.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static JDThreadExecutor getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded, and the pool built, only on the first getInstance call. The JVM
     * runs that initialization once, even with concurrent callers.
     */
    private static class SingleTonHolder {
        private static final JDThreadExecutor INSTANCE = new JDThreadExecutor();
    }

    /**
     * 在后台线程执行任务
     */
    public void execute(Runnable runnable) {
        // Null tasks are ignored rather than passed to the pool, which would throw
        // NullPointerException.
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    public Executor getExecutor() {
        return mExecutor;
    }
}
