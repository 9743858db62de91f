/*
 * Runs ZipUtil.unZip on an AsyncTask worker thread using only the constructor's arguments; the
 * strings passed to execute are ignored. Progress and failure go straight to the caller's
 * listener. doInBackground returns null when unzipping completes and the exception text when it
 * throws, and onPostExecute reports success only for null.
 */
package com.norteren.dadedynasty.utils.ZipUtils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Description:  解压异步线程
 */

public class UnZipAsyncTask extends AsyncTask<String, Integer, String> {

    private UnZipListener zipListener;
    private String filePath;
    private String outPutPath;
    private String assetName;
    private boolean isReWrite;
    private Context mContext;

    public UnZipAsyncTask(Context context, String filePath, String assetName, String outPutPath, boolean isReWrite, UnZipListener iUnZipListener) {
        this.filePath = filePath;
        this.outPutPath = outPutPath;
        this.isReWrite = isReWrite;
        this.zipListener = iUnZipListener;
        this.mContext = context;
        this.assetName = assetName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * ZipUtil.unZip runs on the worker thread, so UnZipProgress callbacks arrive off the UI
     * thread. Its own success report is held back: onPostExecute gives it on the UI thread.
     */
    @Override
    protected String doInBackground(String... strings) {

        try {
            // An empty filePath makes ZipUtil read assetName from the app's assets instead of a
            // file.
            ZipUtil.unZip(mContext, filePath,assetName, outPutPath, isReWrite, new UnZipListener() {
                @Override
                public void UnZipProgress(int max) {
                    zipListener.UnZipProgress(max);
                }

                @Override
                public void UnZipSuccess() {
                }

                @Override
                public void UnZipFailure() {
                    zipListener.UnZipFailure();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // Failure is reported here on the worker thread. The non-null return value then keeps
            // onPostExecute from also reporting success.
            zipListener.UnZipFailure();
            return e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null result means unZip returned without throwing, so success is reported once, on the
        // UI thread.
        if (s == null) {
            zipListener.UnZipSuccess();
        }
    }
}
