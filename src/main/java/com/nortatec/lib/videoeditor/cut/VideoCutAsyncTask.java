/*
 * Runs a Processor on AsyncTask's background thread and reports start, progress, success, failure
 * and cancellation through OnVideoCutCallback on the main thread. doInBackground stores the output
 * path and any exception in fields that the main-thread callbacks read later. Progress travels
 * from VideoCutter's Listener through publishProgress to onProgressUpdate. The cutter sees
 * cancellation through the Listener's isCancelled, and onCancelled then removes the output file.
 */
package com.nortatec.lib.videoeditor.cut;

import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 在后台剪出视频的一段（见 Processor / VideoCutter），在主线程回调开始、进度、成功、出错、取消。
 * 取消时删除未写完的输出文件。
 */
public class VideoCutAsyncTask extends AsyncTask<VideoCutAsyncTask.Processor, Float, String> {

    private static final String TAG = "VideoCutAsyncTask";

    public interface OnVideoCutCallback {

        void onStart();

        /**
         * @param progress 0 到 1
         */
        void onProgress(float progress);

        void onSuccess(@NonNull String outPath);

        void onError(@NonNull Exception e);

        void onCancel(@NonNull String outPath);
    }

    /**
     * 剪辑参数。时间为毫秒，从视频开头算起。输出宽高与原视频相同（或不大于 0）时直接复制原视频的数据，
     * 画质不变，bitrate/frameRate 不起作用；不同时按该宽高、码率和帧率重新编码。degrees 为在原视频
     * 方向上再顺时针旋转的角度（写入输出文件的方向信息，取 90 的倍数）。
     */
    public static class Processor {
        /**
         * Package-private so VideoCutter reads the settings directly; every setter returns this
         * for chaining.
         */
        String input;
        String output;
        int outWidth;
        int outHeight;
        int degrees;
        int startTimeMs;
        int endTimeMs;
        int bitrate;
        int frameRate;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor degrees(int degrees) {
            this.degrees = degrees;
            return this;
        }

        public Processor startTimeMs(int startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

        public Processor endTimeMs(int endTimeMs) {
            this.endTimeMs = endTimeMs;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /**
         * 在当前线程剪辑
         *
         * @return 输出文件路径
         */
        public String process(VideoCutter.Listener listener) throws Exception {
            return new VideoCutter(this).cut(listener);
        }
    }

    private OnVideoCutCallback mOnVideoCutCallback;
    /**
     * Set on the background thread and read in onPostExecute to explain a null result.
     */
    private Exception mException;
    /**
     * Empty until doInBackground runs; onCancelled skips deleting while it is still empty.
     */
    private String mOutPath = "";

    public void setOnVideoCutCallback(OnVideoCutCallback callback) {
        this.mOnVideoCutCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (mOnVideoCutCallback != null) {
            mOnVideoCutCallback.onStart();
        }
    }

    @Override
    protected String doInBackground(Processor... processors) {
        // A missing processor is reported through onError, not thrown.
        if (processors == null || processors.length == 0 || processors[0] == null) {
            mException = new IllegalArgumentException("no processor");
            return null;
        }
        Processor processor = processors[0];
        mOutPath = processor.output == null ? "" : processor.output;
        try {
            return processor.process(new VideoCutter.Listener() {
                @Override
                public void onProgress(float progress) {
                    // Posts to the main thread, where onProgressUpdate forwards the value to the
                    // callback.
                    publishProgress(progress);
                }

                @Override
                public boolean isCancelled() {
                    // Lets the cutter stop once cancel() is called on this task; the exception it
                    // then throws lands in the catch below, and AsyncTask calls onCancelled
                    // instead of onPostExecute.
                    return VideoCutAsyncTask.this.isCancelled();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "cut failed", e);
            mException = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (mOnVideoCutCallback != null && values != null && values.length > 0) {
            mOnVideoCutCallback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String outPath) {
        if (mOnVideoCutCallback == null) {
            return;
        }
        // A null result means the cut failed; when no exception was recorded, a generic one is
        // passed so onError always gets a non-null argument.
        if (outPath != null) {
            mOnVideoCutCallback.onSuccess(outPath);
        } else {
            mOnVideoCutCallback.onError(mException != null ? mException : new IllegalStateException("cut failed"));
        }
    }

    @Override
    protected void onCancelled(String outPath) {
        // Deletes whatever part of the output was written; the log shows whether a file was
        // actually removed.
        if (!mOutPath.isEmpty()) {
            File file = new File(mOutPath);
            Log.d(TAG, "cancelled, delete output: " + (file.exists() && file.delete()));
        }
        if (mOnVideoCutCallback != null) {
            mOnVideoCutCallback.onCancel(mOutPath);
        }
    }
}
