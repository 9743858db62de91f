/*
 * Callback that receives the scanned media, grouped into folders, when a scan finishes.
 */
package com.nortatec.app.imagepicker.listener;

import com.nortatec.app.imagepicker.data.MediaFolder;

import java.util.List;

public interface MediaLoadCallback {

    /**
     * 多媒体资源扫描回调
     */
    public void loadMediaSuccess(List<MediaFolder> mediaFolders);
}
