/*
 * Classifies a path by the lowercase extension that getExtension takes from its last segment, and
 * checks it against a fixed set of video extensions or against gif. isVideoFileByMime looks only
 * for a video/ prefix on a MIME string.
 */
package com.nortatec.app.imagepicker.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 按文件扩展名或 MIME 类型判断媒体类型。路径可以是本地路径或网址（查询串和锚点不计入扩展名）。
 */
public class MediaFileUtil {

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm", "mov", "avi", "wmv", "asf",
            "flv", "f4v", "ts", "m2ts", "mpg", "mpeg", "rm", "rmvb", "vob"));

    public static boolean isVideoFileType(String path) {
        return VIDEO_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean isGifFileType(String path) {
        return "gif".equals(getExtension(path));
    }

    public static boolean isVideoFileByMime(String mime) {
        return mime != null && mime.toLowerCase(Locale.ROOT).startsWith("video/");
    }

    /**
     * 小写扩展名，没有时为空串。例如 "/a/b.MP4" 得 "mp4"，"https://x/c.gif?w=1" 得 "gif"。
     */
    static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        // The query is cut before the fragment, so a path such as v.mp4#t=2 or v.mp4?a=1 still
        // ends as v.mp4.
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        // Only the text after the last slash is searched, so a dot in a folder name is ignored:
        // /a.b/file gives an empty string.
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A name ending in a dot, such as clip., has no extension either.
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
