/*
 * Fluent facade for configuring and launching the media picker. It holds no settings itself: each
 * option method forwards its value to the ImagePickerBuilder singleton and returns this singleton,
 * so calls can chain. start installs a Glide-backed loader before launching, which replaces any
 * loader passed to setImageLoader. startPic launches with whatever loader was set last.
 */
package com.nortatec.app.imagepicker.imagepicker;

import android.app.Activity;

import com.nortatec.app.imagepicker.ImagePickerBuilder;
import com.nortatec.app.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 多媒体选择器
 */
public class ImagePicker {
    /**
     * volatile is needed for double-checked locking, so that another thread never sees a partly
     * constructed instance.
     */
    private static volatile ImagePicker mImagePicker;

    /**
     * The private constructor forces callers through getInstance.
     */
    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        // The first check skips locking once the instance exists.
        if (mImagePicker == null) {
            synchronized (ImagePicker.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (mImagePicker == null) {
                    mImagePicker = new ImagePicker();
                }
            }
        }
        return mImagePicker;
    }

    public ImagePicker reset() {
        ImagePickerBuilder.getInstance().reset();
        // Returning the singleton lets calls chain, e.g.
        // getInstance().reset().showImage(true).setMaxCount(9).start(activity, 1).
        return mImagePicker;
    }

    /**
     * 显示图片
     */
    public ImagePicker showImage(boolean isShow) {
        ImagePickerBuilder.getInstance().showImage(isShow);
        return mImagePicker;
    }

    /**
     * 显示视频
     */
    public ImagePicker showVideo(boolean isShow) {
        ImagePickerBuilder.getInstance().showVideo(isShow);
        return mImagePicker;
    }

    /**
     * 设置视频最大限制大小
     */
    public ImagePicker setMaxVideoSize(int maxVideoSize) {
        ImagePickerBuilder.getInstance().setMaxVideoSize(maxVideoSize);
        return mImagePicker;
    }

    /**
     * 设置视频最大时长
     */
    public ImagePicker setMaxVideoDuration(int maxVideoDuration) {
        ImagePickerBuilder.getInstance().setMaxVideoDuration(maxVideoDuration);
        return mImagePicker;
    }

    /**
     * 设置限制最大选择个数
     */
    public ImagePicker setMaxCount(int maxCount) {
        ImagePickerBuilder.getInstance().setMaxCount(maxCount);
        return mImagePicker;
    }

    /**
     * 设置为仅图片或视频
     */
    public ImagePicker setSingleType(boolean isSingleType) {
        ImagePickerBuilder.getInstance().setSingleType(isSingleType);
        return mImagePicker;
    }

    /**
     * 设置自定义Image加载器
     */
    public ImagePicker setImageLoader(ImageLoader imgLoader) {
        ImagePickerBuilder.getInstance().setImageLoader(imgLoader);
        return mImagePicker;
    }

    /**
     *  设置图片路径
     */
    public ImagePicker setImagePaths(ArrayList<String> paths) {
        ImagePickerBuilder.getInstance().setImagePaths(paths);
        return mImagePicker;
    }

    /**
     * 启动
     */
    public void start(Activity activity, int requestCode) {
        // This overwrites any loader set earlier through setImageLoader.
        ImagePickerBuilder.getInstance().setImageLoader(new ImagePickerImageLoader());
        ImagePickerBuilder.getInstance().start(activity, requestCode);
    }

    /**
     * 启动
     */
    public void startPic(Activity activity, int requestCode) {
        // Unlike start, this keeps the loader previously given to setImageLoader.
        ImagePickerBuilder.getInstance().start(activity, requestCode);
    }
}
