package com.nortatec.message.util;

import android.os.Environment;
import android.text.TextUtils;

import com.nortatec.lib.basekit.FileUtils;

import java.io.File;

/**
 * 把聊天中的图片、视频另存到系统相册目录（Pictures/Jade、Movies/Jade）。
 */
public class ImageUtils {

    private static final String ALBUM_NAME = "Jade";

    /**
     * 另存图片
     *
     * @param path 图片文件
     * @return 另存后的路径；原文件不存在或复制失败时返回空字符串
     */
    public static String savePictures(String path) {
        String name = new File(path == null ? "" : path).getName();
        if (!name.contains(".")) {
            // chat attachments are kept without an extension; the gallery wants one
            name = name + ".jpg";
        }
        return copyTo(path, Environment.DIRECTORY_PICTURES, name);
    }

    /**
     * 另存视频
     *
     * @param path 另存文件名所依据的路径（通常是附件路径加 ".mp4"）；该路径不存在时，以去掉 ".mp4" 的附件路径为原文件
     * @return 另存后的路径；原文件不存在或复制失败时返回空字符串
     */
    public static String saveVideos(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String source = path;
        if (!new File(source).isFile() && source.endsWith(".mp4")) {
            source = source.substring(0, source.length() - ".mp4".length());
        }
        return copyTo(source, Environment.DIRECTORY_MOVIES, new File(path).getName());
    }

    private static String copyTo(String source, String publicDir, String name) {
        if (TextUtils.isEmpty(source) || !new File(source).isFile()) {
            return "";
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(publicDir), ALBUM_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File target = new File(dir, name);
        return FileUtils.copyFile(new File(source), target) ? target.getAbsolutePath() : "";
    }
}
