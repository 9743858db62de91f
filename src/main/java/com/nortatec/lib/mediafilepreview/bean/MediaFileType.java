package com.nortatec.lib.mediafilepreview.bean;

/**
 * Describe:媒体文件类型
 */
public enum MediaFileType {
    /**
     * The default type of MediaFileInfo. Anything not VIDEO is shown as an image.
     */
    IMGE,       // 图片
    VIDEO,      // 视频
}
