package com.nortatec.app.imagepicker.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载器：选择器只负责给出路径，由调用方决定用什么库加载
 */
public interface ImageLoader {

    /**
     * 缩略图（列表、相册封面、预览底部栏）
     */
    void loadImage(ImageView imageView, String imagePath);

    /**
     * 大图预览
     */
    void loadPreviewImage(ImageView imageView, String imagePath);

    /**
     * 选择器关闭时释放内存缓存
     */
    void clearMemoryCache(Context context);
}
