/*
 * Keeps the chosen paths in one process-wide list, in the order they were picked, and caps its
 * size at mMaxCount. addImageToSelectList toggles a single path on and off, while
 * addImagePathsToSelectList seeds the list from paths chosen earlier. Lowering the limit with
 * setMaxCount does not trim paths already held. The list can therefore stay above the new limit
 * until removeAll is called, and isCanChoose simply returns false in the meantime.
 */
package com.nortatec.app.imagepicker.manager;

import android.text.TextUtils;

import com.nortatec.app.imagepicker.utils.MediaFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选文件路径，按选择顺序保存，数量不超过最大可选数
 */
public class SelectionManager {

    private static volatile SelectionManager mSelectionManager;

    /**
     * Final and handed out by reference, so removeAll clears it in place and every holder of that
     * list sees the change.
     */
    private final ArrayList<String> mSelectImagePaths = new ArrayList<>();

    private int mMaxCount = ConfigManager.DEFAULT_MAX_COUNT;

    private SelectionManager() {
    }

    public static SelectionManager getInstance() {
        if (mSelectionManager == null) {
            synchronized (SelectionManager.class) {
                if (mSelectionManager == null) {
                    mSelectionManager = new SelectionManager();
                }
            }
        }
        return mSelectionManager;
    }

    public void setMaxCount(int maxCount) {
        this.mMaxCount = Math.max(1, maxCount);
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * 当前选择的路径（同一个列表，不是副本）
     */
    public ArrayList<String> getSelectPaths() {
        return mSelectImagePaths;
    }

    /**
     * 切换一个路径的选择状态：已选则取消，未选且未满则加入。
     *
     * @return false 表示已达上限，未加入
     */
    public boolean addImageToSelectList(String imagePath) {
        if (mSelectImagePaths.contains(imagePath)) {
            // contains has just succeeded, so remove returns true here; the method returns false
            // only when the list is full.
            return mSelectImagePaths.remove(imagePath);
        }
        if (mSelectImagePaths.size() < mMaxCount) {
            return mSelectImagePaths.add(imagePath);
        }
        return false;
    }

    /**
     * 预先选中的路径（空路径和重复的跳过，超过上限的丢弃）
     */
    public void addImagePathsToSelectList(List<String> imagePaths) {
        if (imagePaths == null) {
            return;
        }
        for (String path : imagePaths) {
            // Example with a limit of 3: the input a, empty, a, b, c, d gives a, b, c.
            if (!TextUtils.isEmpty(path) && !mSelectImagePaths.contains(path) && mSelectImagePaths.size() < mMaxCount) {
                mSelectImagePaths.add(path);
            }
        }
    }

    public boolean isImageSelect(String imagePath) {
        return mSelectImagePaths.contains(imagePath);
    }

    /**
     * 是否还能再选
     */
    public boolean isCanChoose() {
        return mSelectImagePaths.size() < mMaxCount;
    }

    /**
     * 单一类型模式下两个路径能否同时选择：同为视频或同为图片
     */
    public static boolean isCanAddSelectionPaths(String currentPath, String filePath) {
        // A null or extensionless path counts as non-video, so it pairs with any image path.
        return MediaFileUtil.isVideoFileType(currentPath) == MediaFileUtil.isVideoFileType(filePath);
    }

    public void removeAll() {
        mSelectImagePaths.clear();
    }
}
