/*
 * Writes a downloaded response body into a file, resuming at the offset already recorded as read.
 * Bytes are streamed from the body into a memory-mapped region of the file. When an expected MD5
 * is set, the finished file is checked against it, and an IOException is thrown if they differ.
 */
package com.norteren.dadedynasty.retrofitdownload.utils;

import android.text.TextUtils;

import com.norteren.dadedynasty.retrofitdownload.bean.DownloadInfo;
import com.norteren.dadedynasty.utils.MD5Utils.GetFileMD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import okhttp3.ResponseBody;

/**
 * 文件操作管理类
 */

public class FileUtil {

    /**
     * 写文件数据缓存
     * @param body
     * @param dst
     * @param downloadInfo
     * @throws IOException
     */
    public static void writeCache(ResponseBody body, File dst, DownloadInfo downloadInfo) throws IOException {
        //确保父目录存在
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        // A stored content length of zero is treated as unknown, so the length reported by the
        // response body is used instead.
        long contentLength = downloadInfo.getContentLength() == 0
                ? body.contentLength() : downloadInfo.getContentLength();
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(dst, "rwd");
             FileChannel channelOut = randomAccessFile.getChannel();
             InputStream in = body.byteStream()) {
            // The mapping starts at the resume offset and covers only the remaining bytes. For
            // example, a content length of 1000 with 400 bytes already read maps bytes 400 to 999.
            MappedByteBuffer mappedBuffer = channelOut.map(FileChannel.MapMode.READ_WRITE,
                    downloadInfo.getReadLength(), contentLength - downloadInfo.getReadLength());
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = in.read(buffer)) != -1) {
                mappedBuffer.put(buffer, 0, len);
            }
        }

        // Verification happens only after the try block has closed the file and the stream, and
        // only when an expected MD5 is present.
        if (!TextUtils.isEmpty(downloadInfo.getMd5())) {
            String sourceFileMD5 = GetFileMD5.getFileMD5(dst);
            if (!downloadInfo.getMd5().equals(sourceFileMD5)) {
                throw new IOException("资源校验失败或者资源损坏!");
            }
        }
    }

}
