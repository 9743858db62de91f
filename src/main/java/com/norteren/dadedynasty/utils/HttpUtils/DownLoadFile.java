package com.norteren.dadedynasty.utils.HttpUtils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file over HTTP into a folder, telling the listener its length and progress as it goes.
 */
public class DownLoadFile {

    private static final String TAG = "DownLoadFile";

    /**
     * Saves the file at url as outPutPath + saveName (the folder is made when missing; an older
     * file of that name is replaced). Returns null when the server cannot be reached, answers
     * with an error or the file cannot be written, so the caller reports a bad address.
     */
    public static File getFileFromServer(String url, String outPutPath, String saveName,
                                         DownLoadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(NetWorkAsyncTask.backendUrl(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " answered " + connection.getResponseCode());
                return null;
            }
            File dir = new File(outPutPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + outPutPath);
            }
            File file = new File(dir, saveName);
            int length = connection.getContentLength();
            listener.downLoadStart();
            listener.downLoadFileLength(length);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int total = 0;
                int percent = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    total += len;
                    listener.downLoadProgressApk(total);
                    if (length > 0 && total * 100L / length > percent) {
                        percent = (int) (total * 100L / length);
                        listener.downLoadProgress(percent);
                    }
                }
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "download of " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
