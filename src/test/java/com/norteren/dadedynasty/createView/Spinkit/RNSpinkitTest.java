/*
 * Sets type, colour, size and visibility on the RNSpinkit view and checks the resulting drawable's
 * class, bounds and drawn colour. Native graphics mode makes drawing into a bitmap produce real
 * pixels for hasRed to find.
 */
package com.norteren.dadedynasty.createView.Spinkit;

import static com.norteren.dadedynasty.rnhost.RnTestHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.facebook.react.uimanager.PixelUtil;
import com.github.ybq.android.spinkit.sprite.ThreeBounce;
import com.norteren.dadedynasty.rnhost.RnTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** "RNSpinkit": the spinner takes its type, colour, size and visibility from JS. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RNSpinkitTest {

    @Test
    public void spinnerFollowsItsProps() {
        RnTestHost host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
        RNSpinkitView view = host.createView("RNSpinkit", 300, 300);
        host.setProps("RNSpinkit", view, map("type", "ThreeBounce", "color", (double) Color.RED, "size", 40, "isVisible", true));
        // The drawable's bounds are only set once the 300 by 300 view is laid out.
        RnTestHost.await("laid out", () -> view.getWidth() == 300);
        assertTrue(view.getIndeterminateDrawable() instanceof ThreeBounce);
        int size = (int) PixelUtil.toPixelFromDIP(40);
        assertEquals(size, view.getIndeterminateDrawable().getBounds().width());
        // The spinner is centred: with a density of 1, size is 40 pixels and left is (300 - 40) /
        // 2 = 130.
        assertEquals((300 - size) / 2, view.getIndeterminateDrawable().getBounds().left);

        Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.getIndeterminateDrawable().draw(new Canvas(shot));
        assertTrue(hasRed(shot));

        host.setProps("RNSpinkit", view, map("isVisible", false));
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    /**
     * Scans every pixel and returns on the first exact match of opaque red; blended edge pixels
     * don't match, so at least one fully covered pixel is needed.
     */
    private static boolean hasRed(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }
}
