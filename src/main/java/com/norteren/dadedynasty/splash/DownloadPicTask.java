/*
 * Fetches an image URL on a background thread with OkHttp and decodes the response body into a
 * Bitmap. Back on the main thread, it writes the bitmap as a JPEG at quality 100 to SplashUtil's
 * fixed download path. The listener then learns whether both the decode and the save succeeded. A
 * null bitmap and a failed save both report false. The listener must be set before execute, and
 * the caller reads the saved file from the same download path afterwards.
 */
package com.norteren.dadedynasty.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadPicTask extends AsyncTask<String, Integer, Bitmap> {

    public interface OnDownloadListener {
        void downloadFinish(boolean downloadSuccess);
    }

    private Context mContext = null;
    private OnDownloadListener mListener = null;

    public DownloadPicTask(Context context) {
        super();
        mContext = context;
        mListener = null;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // Only the first argument is used; a missing argument or an empty URL yields null, which
        // onPostExecute reports as failure.
        if (strings == null || strings.length <= 0) return null;

        String urlPath = strings[0];
        if (null == urlPath || TextUtils.isEmpty(urlPath)) return null;

        Bitmap bitmap = null;
        OkHttpClient client = new OkHttpClient();
        try {
            Request request = new Request.Builder()
                    .url(urlPath)
                    .build();
            // execute blocks this worker thread until the response arrives; an IOException is
            // printed and leaves the bitmap null.
            Response response = client.newCall(request).execute();
            if (response != null) {
                InputStream inputStream = response.body().byteStream();
                if (inputStream != null) {
                    // decodeStream returns null for bytes that are not a decodable image, so
                    // decodability rather than the HTTP status decides success.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // AsyncTask calls this only for a task that was not cancelled, so a cancelled task never
        // reaches the listener.
        if (bitmap != null) {
            File saveFile = saveBitmap(bitmap);
            if (saveFile == null) {
                if (mListener != null) mListener.downloadFinish(false);
            } else {
                if (mListener != null) mListener.downloadFinish(true);
            }
        } else {
            if (mListener != null) mListener.downloadFinish(false);
        }
    }

    /**
     * Overwrites any earlier file at the download path; returns null when the path is empty or
     * writing throws, and the inner finally closes the stream even if compress fails.
     */
    private File saveBitmap(Bitmap bitmap) {
        String absolutePath = SplashUtil.getSplashPicDownloadAbsPath(mContext);
        if (TextUtils.isEmpty(absolutePath)) return null;
        try {
            File file = new File(absolutePath);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns this so the listener can be chained straight into execute.
     */
    public DownloadPicTask setOnDownloadListener(OnDownloadListener listener) {
        this.mListener = listener;
        return this;
    }
}
