package com.nortatec.message.storage;

import android.text.TextUtils;

import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.basekit.storage.ExternalStorage;

import java.io.File;

/**
 * Directories of the message module under the app's external files dir: compressed images,
 * captured photos and videos (album), and temporary files. Each getter creates its directory and
 * returns "" when there is no place to write (no external files dir, or, when asked to check,
 * less than 20 MB free).
 */
public class StorageUtil {

    private static final String ROOT_DIR = "message";
    private static final String IMAGE_DIR = "image";
    private static final String ALBUM_DIR = "album";
    private static final String TEMP_DIR = "temp";

    private static final long M = 1024L * 1024L;

    /**
     * 存储空间是否够用阈值：低于20M表示不可用
     */
    private static final long THRESHOLD_MIN_SPACE = 20 * M;

    private static final String WARNING_SPACE_TIPS = "存储卡剩余存储过小，请及时清理!";

    /**
     * 压缩后图片的存放目录
     */
    public static String getImagePath(boolean isCheckSpaceEnough) {
        return getDirectory(IMAGE_DIR, isCheckSpaceEnough);
    }

    /**
     * 拍照、录像文件的存放目录
     */
    public static String getAlbumPath(boolean isCheckSpaceEnough) {
        return getDirectory(ALBUM_DIR, isCheckSpaceEnough);
    }

    /**
     * 临时文件目录
     */
    public static String getTempPath(boolean isCheckSpaceEnough) {
        return getDirectory(TEMP_DIR, isCheckSpaceEnough);
    }

    /**
     * 目录下的文件路径；目录不存在时先创建。目录为空时返回空字符串。
     */
    public static String createFileNamePath(String directory, String fileName) {
        if (TextUtils.isEmpty(directory) || TextUtils.isEmpty(fileName)) {
            return "";
        }
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    private static String getDirectory(String name, boolean isCheckSpaceEnough) {
        String root = ExternalStorage.getExternalFileDir(BaseContextProvider.getApplication());
        if (TextUtils.isEmpty(root)) {
            return "";
        }
        if (isCheckSpaceEnough && !hasEnoughSpace(root)) {
            ToastUtils.longToast(WARNING_SPACE_TIPS);
            return "";
        }
        File dir = new File(root, ROOT_DIR + File.separator + name);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /**
     * Free space of the storage holding path (the app's own external files dir, which exists
     * whenever it is usable).
     */
    private static boolean hasEnoughSpace(String path) {
        return new File(path).getUsableSpace() >= THRESHOLD_MIN_SPACE;
    }
}
