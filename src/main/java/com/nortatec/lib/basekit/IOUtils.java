/*
 * Flushes or closes a stream-like object when it is not null and swallows any exception, so the
 * call can sit in cleanup code without its own try/catch.
 */
package com.nortatec.lib.basekit;

import java.io.Closeable;
import java.io.Flushable;

/**
 * IO 工具，忽略关闭、刷新时的异常
 */
public class IOUtils {

    private IOUtils() {
    }

    public static void flushQuietly(Flushable flushable) {
        if (flushable != null) {
            try {
                flushable.flush();
            } catch (Exception ignored) {
                // 忽略
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // 忽略
            }
        }
    }
}
