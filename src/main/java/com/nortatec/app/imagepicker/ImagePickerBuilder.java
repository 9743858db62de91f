package com.nortatec.app.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.nortatec.app.imagepicker.activity.ImagePickerActivity;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.nortatec.app.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 选择器的设置，写入 ConfigManager；start 时按设置准备已选列表并打开选择界面。
 * 选择结果在调用方的 onActivityResult 中以 "data"（ArrayList&lt;String&gt; 路径）返回。
 */
public class ImagePickerBuilder {

    private static volatile ImagePickerBuilder mBuilder;

    private ImagePickerBuilder() {
    }

    public static ImagePickerBuilder getInstance() {
        if (mBuilder == null) {
            synchronized (ImagePickerBuilder.class) {
                if (mBuilder == null) {
                    mBuilder = new ImagePickerBuilder();
                }
            }
        }
        return mBuilder;
    }

    public ImagePickerBuilder reset() {
        ConfigManager.getInstance().reset();
        return this;
    }

    public ImagePickerBuilder showImage(boolean isShow) {
        ConfigManager.getInstance().setShowImage(isShow);
        return this;
    }

    public ImagePickerBuilder showVideo(boolean isShow) {
        ConfigManager.getInstance().setShowVideo(isShow);
        return this;
    }

    /**
     * @param maxVideoSize 字节，0 为不限制
     */
    public ImagePickerBuilder setMaxVideoSize(int maxVideoSize) {
        ConfigManager.getInstance().setMaxVideoSize(maxVideoSize);
        return this;
    }

    /**
     * @param maxVideoDuration 毫秒，0 为不限制
     */
    public ImagePickerBuilder setMaxVideoDuration(int maxVideoDuration) {
        ConfigManager.getInstance().setMaxVideoDuration(maxVideoDuration);
        return this;
    }

    public ImagePickerBuilder setMaxCount(int maxCount) {
        ConfigManager.getInstance().setMaxCount(maxCount);
        return this;
    }

    public ImagePickerBuilder setSingleType(boolean isSingleType) {
        ConfigManager.getInstance().setSingleType(isSingleType);
        return this;
    }

    public ImagePickerBuilder setImageLoader(ImageLoader imageLoader) {
        ConfigManager.getInstance().setImageLoader(imageLoader);
        return this;
    }

    /**
     * 打开时已选中的路径
     */
    public ImagePickerBuilder setImagePaths(ArrayList<String> imagePaths) {
        ConfigManager.getInstance().setImagePaths(imagePaths);
        return this;
    }

    /**
     * 打开选择界面
     *
     * @throws IllegalArgumentException activity 为空
     * @throws IllegalStateException    未设置图片加载器，或图片和视频都不显示
     */
    public void start(Activity activity, int requestCode) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        ConfigManager config = ConfigManager.getInstance();
        if (!config.hasImageLoader()) {
            throw new IllegalStateException("ImageLoader is not set");
        }
        if (!config.isShowImage() && !config.isShowVideo()) {
            throw new IllegalStateException("neither images nor videos are shown");
        }
        SelectionManager selectionManager = SelectionManager.getInstance();
        selectionManager.setMaxCount(config.getMaxCount());
        selectionManager.removeAll();
        selectionManager.addImagePathsToSelectList(config.getImagePaths());
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
