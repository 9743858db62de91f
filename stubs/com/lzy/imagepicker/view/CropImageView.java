/* Stand-in for lzy ImagePicker (com.lzy.imagepicker, not served): the shapes of the crop frame. */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
