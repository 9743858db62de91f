/*
 * Holds the OSS bucket name and file host in static state and builds object keys for uploads. init
 * replaces both values for later calls. getWholeImageUrl joins the host and a key into a full
 * address. The upload-address methods share buildAddress, which adds today's date and a random
 * name under a module prefix. getModule reads that prefix back out of a key.
 */
package com.nortatec.lib.oss;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * OSS 存储配置：Bucket、文件访问域名，以及上传文件的存放路径（objectKey）规则。
 * <p>上传路径：&lt;模块&gt;/&lt;image|gif|video&gt;/&lt;yyyyMMdd&gt;/&lt;32位UUID&gt;.&lt;扩展名&gt;</p>
 */
public class OSSManager {

    /**
     * 默认 Bucket
     */
    public static final String DEFAULT_BUCKET_NAME = "jadeking";

    /**
     * 默认文件访问域名，objectKey 拼在其后得到完整地址
     */
    public static final String DEFAULT_FILE_HOST = "https://res.example/";

    /**
     * Volatile so a change made by init on one thread is seen by request code running on other
     * threads, without locking.
     */
    private static volatile String sBucketName = DEFAULT_BUCKET_NAME;
    private static volatile String sFileHost = DEFAULT_FILE_HOST;

    private OSSManager() {
    }

    /**
     * 修改 Bucket 和文件访问域名
     */
    public static void init(@NonNull String bucketName, @NonNull String fileHost) {
        sBucketName = bucketName;
        sFileHost = fileHost.endsWith("/") ? fileHost : fileHost + "/";
    }

    public static String getBucketName() {
        return sBucketName;
    }

    /**
     * objectKey 转完整访问地址；已是 http(s) 地址或为空时原样返回
     */
    public static String getWholeImageUrl(String objectKey) {
        if (TextUtils.isEmpty(objectKey)) {
            return "";
        }
        String lower = objectKey.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return objectKey;
        }
        // One leading slash is dropped so the key does not double the host's trailing slash:
        // "/a/b.jpg" becomes host + "a/b.jpg".
        String key = objectKey.startsWith("/") ? objectKey.substring(1) : objectKey;
        return sFileHost + key;
    }

    /**
     * 新的图片上传路径（.jpg）
     */
    public static String getUploadImageAddress(String module) {
        return buildAddress(module, "image", "jpg");
    }

    /**
     * 新的 GIF 上传路径（.gif）
     */
    public static String getUploadGifAddress(String module) {
        return buildAddress(module, "gif", "gif");
    }

    /**
     * 新的视频上传路径（.mp4）
     */
    public static String getUploadVideoAddress(String module) {
        return buildAddress(module, "video", "mp4");
    }

    /**
     * 取 objectKey 的模块名（第一段路径）
     */
    static String getModule(String objectKey) {
        if (TextUtils.isEmpty(objectKey)) {
            return "";
        }
        int index = objectKey.indexOf('/');
        // A slash at index 0 or no slash at all gives "": "avatar/image/x.jpg" gives "avatar",
        // while "/x.jpg" and "x.jpg" give "".
        return index > 0 ? objectKey.substring(0, index) : "";
    }

    private static String buildAddress(String module, String kind, String extension) {
        // A new SimpleDateFormat is made on each call because that class is not safe to share
        // across threads. The date comes from the device clock in its default time zone.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A random UUID with its four hyphens removed leaves 32 hex characters.
        String name = UUID.randomUUID().toString().replace("-", "");
        // A null or empty module becomes "common", so getUploadImageAddress(null) yields
        // "common/image/<yyyyMMdd>/<32 hex>.jpg".
        String prefix = TextUtils.isEmpty(module) ? "common" : module;
        return prefix + "/" + kind + "/" + date + "/" + name + "." + extension;
    }
}
