/* Stand-in for DKPlayer (com.dueeeke.videoplayer): the gesture callbacks a GestureVideoController's owner receives. */
package com.dueeeke.videoplayer.listener;

import android.view.MotionEvent;

public interface GestureListener {
    void singleTap(MotionEvent e);

    void doubleTap(MotionEvent e);

    void longPress(MotionEvent e);
}
