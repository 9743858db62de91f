/*
 * Public pass-through to MediaFileUtil's path-based checks for video and GIF files, callable from
 * this package.
 */
package com.nortatec.app.imagepicker.imagepicker;

import com.nortatec.app.imagepicker.utils.MediaFileUtil;

public class ImagePickerMediaFileUtils {

    public static boolean isVideoFileType(String path) {
        return MediaFileUtil.isVideoFileType(path);
    }

    public static boolean isGifFileType(String path) {
        return MediaFileUtil.isGifFileType(path);
    }
}
