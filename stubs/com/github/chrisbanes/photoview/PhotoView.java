/* Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview): the zoomable image view. Here a plain ImageView that
 * fits the image in the view (centre, whole image shown); pinch zoom is left out. Clicks and long clicks are the
 * view's own. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
