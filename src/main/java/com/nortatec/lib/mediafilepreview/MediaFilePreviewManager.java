package com.nortatec.lib.mediafilepreview;

import android.content.Context;
import android.text.TextUtils;

import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.bean.MediaFileType;
import com.nortatec.lib.mediafilepreview.view.activity.ImagePreviewActivity;
import com.nortatec.lib.mediafilepreview.view.activity.MediaFilePreviewActivity;
import com.nortatec.lib.mediafilepreview.view.activity.SingleVideoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:媒体文件预览管理类
 */
public class MediaFilePreviewManager {

    /**
     * 单张视频预览
     * @param context
     * @param videoUrl              视频地址
     * @param thumbUrl              缩略图地址
     * @param isFullScreenShow      是否默认全屏播放
     */
    public static void singleVideoPreview(Context context, String videoUrl, String thumbUrl, boolean isFullScreenShow) {
        // The type is set explicitly because MediaFileInfo defaults to IMGE; the thumbnail goes
        // into the image URL field.
        MediaFileInfo mediaFileInfo = new MediaFileInfo();
        mediaFileInfo.setImgUrl(thumbUrl);
        mediaFileInfo.setVideoUrl(videoUrl);
        mediaFileInfo.setType(MediaFileType.VIDEO);
        SingleVideoPreviewActivity.start(context, mediaFileInfo, isFullScreenShow);
    }

    /**
     * 单张视频预览
     * @param context
     * @param videoUrl              视频地址
     * @param thumbUrl              缩略图地址
     */
    public static void singleVideoPreview(Context context, String videoUrl, String thumbUrl) {
        // Defaults to full-screen playback.
        singleVideoPreview(context, videoUrl, thumbUrl, true);
    }

    /**
     * 多图预览
     * @param context
     * @param imgUrlList            图片Url集合
     * @param curIndex              当前位置
     * @param previewTitle          预览标题
     */
    public static void multiImagePreview(Context context, List<String> imgUrlList, int curIndex, String previewTitle) {
        // A null list opens nothing.
        if (imgUrlList == null) {
            return;
        }
        // An index past the end returns without opening the screen; e.g. 3 URLs with curIndex 3
        // opens nothing. An empty list also returns here for any index of 0 or more.
        if (imgUrlList.size() <= curIndex) {
            return;
        }
        List<MediaFileInfo> mediaFileInfoList = new ArrayList<>();
        MediaFileInfo mediaFileInfo;
        // Each URL becomes an image entry in the same order, so curIndex still points at the same
        // item.
        for (int index = 0; index < imgUrlList.size(); index ++) {
            mediaFileInfo = new MediaFileInfo();
            mediaFileInfo.setImgUrl(imgUrlList.get(index));
            mediaFileInfo.setType(MediaFileType.IMGE);
            mediaFileInfoList.add(mediaFileInfo);
        }
        ImagePreviewActivity.start(context, mediaFileInfoList, curIndex, previewTitle);
    }

    /**
     * 多图预览
     * @param context
     * @param imgUrlList            图片Url集合
     * @param curIndex
     */
    public static void multiImagePreview(Context context, List<String> imgUrlList, int curIndex) {
        // A null title is passed on as is.
        multiImagePreview(context, imgUrlList, curIndex, null);
    }

    /**
     * 多图预览
     * @param context
     * @param imgUrlList            图片Url集合
     * @param previewTitle          预览标题
     */
    public static void multiImagePreview(Context context, List<String> imgUrlList, String previewTitle) {
        // Starts at the first image.
        multiImagePreview(context, imgUrlList, 0, previewTitle);
    }

    /**
     * 单张图片预览
     * @param context
     * @param imgUrl                图片地址
     * @param previewTitle          预览标题
     */
    public static void singleImagePreview(Context context, String imgUrl, String previewTitle) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        List<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(imgUrl);
        multiImagePreview(context, imgUrlList, previewTitle);
    }

    /**
     * 单张图片预览
     * @param context
     * @param imgUrl                图片地址
     */
    public static void singleImagePreview(Context context, String imgUrl) {
        singleImagePreview(context, imgUrl, null);
    }

    /**
     * 多媒体文件信息预览
     * @param mediaFileInfoList     多媒体资源集合
     * @param curIndex              当前显示位置
     * @param previewTitle          预览标题
     */
    public static void mediaFilePreview(Context context, List<MediaFileInfo> mediaFileInfoList, int curIndex, String previewTitle) {
        // No checks here; the list, index and title go to the activity as given.
        MediaFilePreviewActivity.start(context, mediaFileInfoList, curIndex, previewTitle);
    }

    /**
     * 多媒体文件信息预览
     * @param mediaFileInfoList     多媒体资源集合
     * @param curIndex              当前显示位置
     */
    public static void mediaFilePreview(Context context, List<MediaFileInfo> mediaFileInfoList, int curIndex) {
        mediaFilePreview(context, mediaFileInfoList, curIndex, null);
    }
}
