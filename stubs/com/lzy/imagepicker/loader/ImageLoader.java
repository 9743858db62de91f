/* Stand-in for lzy ImagePicker (com.lzy.imagepicker, not served): what the app gives the picker to show a picture
 * file in a view (ImagePicker.setImageLoader); the picker's screens call it for every picture they show. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
