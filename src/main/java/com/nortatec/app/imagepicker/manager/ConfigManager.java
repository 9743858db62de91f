/*
 * Holds the picker's options in one lazily created, process-wide instance that is read and written
 * through getInstance. reset restores every option to its default except the image loader, and the
 * constructor runs it so the defaults live in one place. Numeric setters clamp their input instead
 * of rejecting it. getImageLoader throws when no loader is set, so callers that may run before
 * setup should ask hasImageLoader first.
 */
package com.nortatec.app.imagepicker.manager;

import com.nortatec.app.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 选择器配置：ImagePickerBuilder 写入，选择界面和适配器读取
 */
public class ConfigManager {

    public static final int DEFAULT_MAX_COUNT = 9;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile ConfigManager mConfigManager;

    private boolean isShowImage;
    private boolean isShowVideo;
    private boolean isSingleType;
    private int maxCount;
    /**
     * 视频最大时长（毫秒），0 为不限制
     */
    private long maxVideoDuration;
    /**
     * 视频最大大小（字节），0 为不限制
     */
    private long maxVideoSize;
    private ArrayList<String> imagePaths;
    private ImageLoader imageLoader;

    private ConfigManager() {
        reset();
    }

    public static ConfigManager getInstance() {
        if (mConfigManager == null) {
            synchronized (ConfigManager.class) {
                if (mConfigManager == null) {
                    mConfigManager = new ConfigManager();
                }
            }
        }
        return mConfigManager;
    }

    /**
     * 恢复默认值：图片和视频都显示、混合选择、最多9个、视频不限时长和大小、无已选路径。
     * 图片加载器保留，它由 ImagePicker.start/startPic 前设置。
     */
    public void reset() {
        isShowImage = true;
        isShowVideo = true;
        isSingleType = false;
        // This limit is a separate field from SelectionManager's, and changing one does not change
        // the other.
        maxCount = DEFAULT_MAX_COUNT;
        maxVideoDuration = 0;
        maxVideoSize = 0;
        // A fresh list is used instead of clear(), so a list obtained earlier from getImagePaths
        // keeps its contents after a reset.
        imagePaths = new ArrayList<>();
    }

    public boolean isShowImage() {
        return isShowImage;
    }

    public void setShowImage(boolean showImage) {
        isShowImage = showImage;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    public boolean isSingleType() {
        return isSingleType;
    }

    public void setSingleType(boolean singleType) {
        isSingleType = singleType;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 小于1的数按1处理
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
    }

    public long getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(long maxVideoDuration) {
        // Negative values become 0, which means no limit; for example, -500 is stored as 0.
        this.maxVideoDuration = Math.max(0, maxVideoDuration);
    }

    public long getMaxVideoSize() {
        return maxVideoSize;
    }

    public void setMaxVideoSize(long maxVideoSize) {
        this.maxVideoSize = Math.max(0, maxVideoSize);
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change the configuration.
     */
    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        // Copies the argument so later edits to the caller's list do not leak in; null becomes an
        // empty list.
        this.imagePaths = imagePaths == null ? new ArrayList<>() : new ArrayList<>(imagePaths);
    }

    /**
     * @throws IllegalStateException 未设置图片加载器时（适配器会捕获并跳过加载）
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("ImageLoader is not set");
        }
        return imageLoader;
    }

    public boolean hasImageLoader() {
        return imageLoader != null;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
