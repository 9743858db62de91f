/*
 * Resolves the directory for OSS files under the app's external files directory, optionally
 * refusing when external storage is unmounted or short of space. The space check reads free bytes
 * at the external storage root through StatFs. Below 20 MB no path is returned. Below 100 MB a
 * long toast asks the user to clean up, but the path is still returned.
 */
package com.nortatec.lib.oss.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.provider.BaseContextProvider;
import com.nortatec.lib.basekit.storage.ExternalStorage;

import java.io.File;

public class StorageUtil {

    //判断剩余空间是否足够全局开关 true: 需要提示 false:不需要提示
    private static boolean IS_TIP_ENOUGH_SPACE = true;

    /**
     * 存储基础单位
     **/
    private static final long K = 1024L; // Kb；
    private static final long M = K * K; // Mb

    private static final String WARNING_SPACE_TIPS = "存储卡剩余存储过小，请及时清理!";

    // 获取OSS文件存储目录，不检查剩余空间
    public static String getFilePath() {
        return getFilePath(false);
    }

    /**
     * Every failure returns an empty string, so callers cannot tell low space from a missing
     * directory. Example: 50 MB free shows the toast and returns the path; 10 MB free returns an
     * empty string.
     */
    public static String getFilePath(boolean isCheckSpaceEnough) {
        String filePath = "";
        if (isCheckSpaceEnough) {
            if (!hasEnoughSpaceForWrite(BaseContextProvider.getApplication())) { // 如果不足20M空间，不能保存
                return filePath;
            }
        }
        filePath = ExternalStorage.getExternalFileDir(BaseContextProvider.getApplication());
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return filePath + File.separator + "/OSSFile";
    }

    /**
     * 判断手机内存剩余空间是否足够本次写入
     */
    private static boolean hasEnoughSpaceForWrite(Context context) {
        // 先判断是否有SD卡
        if (!isStorageReady()) {
            return false;//表示已满
        }

        // 是否有足够的空间
        return checkAvailableExternalSize(context);
    }

    /**
     * 存储空间是否够用阈值：低于20M表示不可用
     */
    private static final long THRESHOLD_MIN_SPACE = 20 * M;
    /**
     * 警告阈值：低于100M，提示清理
     */
    private static final long THRESHOLD_WARNING_SPACE = 100 * M;

    /**
     * 手机内存剩余空间是否足够本次写入
     *
     * @return true：表示足够；false：表示不足20M
     */
    private static boolean checkAvailableExternalSize(Context context) {

        boolean ret = true;
        String externalPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // getResidualSpace returns 0 when StatFs fails, which falls below 20 MB and is treated as
        // not enough space.
        long leftSpace = getResidualSpace(externalPath);
        if (leftSpace < THRESHOLD_MIN_SPACE) { // 不足20M表示不可用
            ret = false;
        } else if (leftSpace < THRESHOLD_WARNING_SPACE) { // 不足100M提示清理
            ret = true;
            // A null context suppresses the toast without changing the result.
            if (IS_TIP_ENOUGH_SPACE && null != context) {
                ToastUtils.longToast(WARNING_SPACE_TIPS);
            }
        }
        return ret;
    }

    /**
     * 获取SD卡剩余空间
     */
    private static long getResidualSpace(String folder) {
        long residualSpace = 0; // 可用剩余存储空间大小
        try {
            StatFs statFs = new StatFs(folder);
            long blockSize = statFs.getBlockSizeLong();
            long availaBlocks = statFs.getAvailableBlocksLong();
            // Available blocks times block size gives bytes. For example, 25600 blocks of 4096
            // bytes is 104857600, exactly 100 MB, which is not below the warning threshold, so no
            // toast is shown.
            residualSpace = availaBlocks * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return residualSpace;
    }

    /**
     * SD卡是否已经安装好
     */
    private static boolean isStorageReady() {
        // Only MEDIA_MOUNTED counts as ready; a read-only mount is treated as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }
}
