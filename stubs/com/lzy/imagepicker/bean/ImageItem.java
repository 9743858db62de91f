/* Stand-in for lzy ImagePicker (com.lzy.imagepicker, not served): one picked picture as the picker hands it back
 * (a Serializable list under "paths"): its file path and name, plus size, type and date as the picker reads them. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    /** Two items are the same picture when their paths are equal. */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return path == null ? item.path == null : path.equals(item.path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
