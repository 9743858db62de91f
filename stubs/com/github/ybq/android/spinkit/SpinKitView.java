/*
 * Stand-in for Android-SpinKit (com.github.ybq.android.spinkit, not served): an indeterminate
 * ProgressBar showing a SpinKit Sprite (THREE_BOUNCE unless another is set with
 * setIndeterminateDrawable). Sprites are Animatable, so ProgressBar runs them while shown.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setIndeterminateDrawable(SpriteFactory.create(Style.THREE_BOUNCE));
    }
}
