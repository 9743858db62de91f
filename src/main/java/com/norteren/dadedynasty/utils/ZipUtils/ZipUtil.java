/*
 * Extracts a zip archive, read from a file path or an app asset, into an output directory, and
 * reports whole-number percent progress to an UnZipListener. Helpers delete a directory tree or a
 * single file. getZipTrueSize sums the entries' uncompressed sizes to give a progress total. unZip
 * streams entries through a ZipInputStream. It skips entries that resolve outside the output
 * directory and, unless isReWrite is set, entries that already exist. It reports success after
 * closing the stream, and any IOException goes to the caller.
 */
package com.norteren.dadedynasty.utils.ZipUtils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 压缩文件解压工具类
 */

public class ZipUtil {


    /**
     * 删除文件夹及文件夹下所有文件
     */
    public static void deleteDirWihtFile(File file) {

        // Null, missing or non-directory arguments return silently, so plain files are not removed
        // here.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }
        Log.e("删除文件夹及文件夹下文件", file.listFiles().length + "");
        for (File file1 : file.listFiles()) {
            if (file1.isFile()) {
                file1.delete();
            } else if (file1.isDirectory()) {
                deleteDirWihtFile(file1);
            }
        }
        // The directory is deleted last, after its children. Delete results are ignored, so if any
        // child remains, this delete fails without notice.
        file.delete();
    }

    /**
     * 删除文件或读空文件夹
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * @param filePath  压缩文件路径
     * @param assetName assets下文件名称
     * @param outPath   输出文件路径
     * @throws IOException
     */
    public static void unZip(Context mContext, String filePath, String assetName, String outPath, boolean isReWrite, UnZipListener iUnZipListener) throws IOException {
        long totalBytes;//总的压缩文件大小
        long curBytes = 0;// 当前文件解压大小
        InputStream is;
        File rootFile = new File(outPath);
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // 条目只允许解压到输出目录之内
        String rootPath = rootFile.getCanonicalPath() + File.separator;
        // An empty filePath selects the asset. In that case the total comes from available() on
        // the raw asset stream, while curBytes later counts decompressed bytes.
        if (filePath.equals("")) {
            is = mContext.getAssets().open(assetName);
            totalBytes = is.available();
        } else {
            is = new FileInputStream(new File(filePath));
            totalBytes = getZipTrueSize(filePath);
        }

        // This guards the percent division against zero, for example from an empty archive or from
        // getZipTrueSize after an error.
        if (totalBytes == 0) {
            totalBytes = 1;
        }
        ZipInputStream zip = new ZipInputStream(is);
        try {
        //循环读取zip中的遍历获取()
        ZipEntry entry = zip.getNextEntry();
        int cur = 0;
        byte[] buf;
        // One 1 MiB buffer is reused for every entry.
        buf = new byte[1024 * 1024];

        while (entry != null) {
            if (entry.isDirectory()) {
                //文件夹
                File file = new File(outPath + File.separator + entry.getName());
                // The trailing separator in rootPath stops a sibling such as "out2/x" from passing
                // a prefix check against "out".
                if (file.getCanonicalPath().startsWith(rootPath) && (isReWrite||!file.exists())){
                    file.mkdir();
                }

            } else {
                // 文件
                File file = new File(outPath + File.separator + entry.getName());
                //先创建文件再进行读写操作
                if (file.getCanonicalPath().startsWith(rootPath) && (isReWrite||!file.exists())){
                    // Parents are created because an archive may list a file without a separate
                    // entry for its directory.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                    int len = 0;
                    // read returns -1 at the end of the current entry, so this loop copies one
                    // entry only.
                    while ((len = zip.read(buf)) > 0) {
                        curBytes += len;
                        // Multiplying before dividing keeps integer precision, for example 500000
                        // * 100 / 2000000 = 25.
                        int cursize = (int) ((curBytes * 100) / totalBytes);

                        // A callback fires only when the percentage rises, so there is at most one
                        // per whole-percent step.
                        if (cursize > cur) {
                            cur = cursize;
                            iUnZipListener.UnZipProgress(cursize);
                        }
                        fout.write(buf, 0, len);
                    }
                    } finally {
                    fout.close();
                    }
                }
            }
            // getNextEntry moves past any unread data, so skipped entries need no draining.
            entry = zip.getNextEntry();
        }


        } finally {
        // Closing the ZipInputStream also closes the underlying file or asset stream.
        zip.close();
        }

        //解压完成

        iUnZipListener.UnZipSuccess();

    }

    /**
     * 获取真实压缩包大小
     */

    public static long getZipTrueSize(String filePath) {
        long size = 0;
        // try-with-resources closes the ZipFile even when reading the entries throws.
        try (ZipFile zf = new ZipFile(filePath)) {

            for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                size += entry.getSize();
            }

        } catch (IOException e) {

            // After an error, the sum collected so far is returned, possibly 0, which unZip raises
            // to 1.
            e.printStackTrace();
        }
        return size;
    }


}
