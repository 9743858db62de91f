/*
 * Click listener that forwards a click to doClick only when at least DEBOUNCE_TIME milliseconds of
 * SystemClock.uptimeMillis have passed since the previous click.
 */
package com.nortatec.lib.basekit.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Description : 控制多次点击的时间间隔的监听
 */
@FunctionalInterface
public interface DebounceOnClickListener extends View.OnClickListener {

    int DEBOUNCE_TIME = 500;

    /**
     * Holds the previous and latest click times. As an interface field it is static, so every
     * implementation shares it.
     */
    long[] HINTS = new long[2];

    /**
     * 实现该方法具体的逻辑
     * @param v
     */
    void doClick(View v);

    @Override
    default void onClick(View v) {
        if (onDebounce()) {
            doClick(v);
        }
    }

    default boolean onDebounce() {
        // Shifts the latest time into slot 0 and stores now. For example, clicks at 1000 and 1300
        // compare 1000 <= 800, so the second is dropped. A dropped click still records its time,
        // so rapid tapping keeps being blocked.
        System.arraycopy(HINTS, 1, HINTS, 0, HINTS.length - 1);
        HINTS[HINTS.length - 1] = SystemClock.uptimeMillis();
        return HINTS[0] <= HINTS[HINTS.length - 1] - DEBOUNCE_TIME;
    }
}
