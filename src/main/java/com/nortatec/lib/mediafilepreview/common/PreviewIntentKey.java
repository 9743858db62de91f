/*
 * String keys for the Intent extras that carry the item, list, start index, title and auto-play
 * flag to the preview screens.
 */
package com.nortatec.lib.mediafilepreview.common;

/**
 * Describe:预览相关页面Intent跳转Key
 */
public class PreviewIntentKey {
    public final static String MEDIA_INFO = "mediaInfo";
    public final static String MEDIA_INFO_LIST = "mediaInfoList";
    public final static String CUR_INDEX = "curIndex";
    public final static String PREVIEW_TITLE = "previewTitle";
    public final static String IS_AUTO_PLAY = "isAutoPlay";
}
