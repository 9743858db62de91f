/*
 * Stand-in for Android-SpinKit (com.github.ybq.android.spinkit, not served): makes the Sprite of
 * a Style.
 */
package com.github.ybq.android.spinkit;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.sprite.ThreeBounce;

public class SpriteFactory {

    public static Sprite create(Style style) {
        switch (style) {
            case THREE_BOUNCE:
            default:
                return new ThreeBounce();
        }
    }
}
