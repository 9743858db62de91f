package com.norteren.dadedynasty.createView.fastimage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.norteren.dadedynasty.retrofitdownload.http.DownloadInterceptor;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Loads Glide's network images through OkHttp and reports download progress per image URL to the
 * listener that expects that URL (FastImage and PhotoView managers). Glide finds it through the
 * manifest: meta-data named after this class with the value "GlideModule".
 */
public class FastImageOkHttpProgressGlideModule implements GlideModule {

    private static final ResponseProgressListener PROGRESS_LISTENER = new DispatchingProgressListener();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(createInterceptor(PROGRESS_LISTENER))
                .build();
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    /** Reads each response through a DownloadInterceptor that reports the image URL's progress to listener. */
    private static Interceptor createInterceptor(final ResponseProgressListener listener) {
        return chain -> {
            final String key = chain.request().url().toString();
            return new DownloadInterceptor((bytesRead, contentLength, done) ->
                    listener.update(key, done ? contentLength : bytesRead, contentLength)).intercept(chain);
        };
    }

    /**
     * From now on progress of key (the image URL) goes to listener.
     */
    public static void expect(String key, FastImageProgressListener listener) {
        ((DispatchingProgressListener) PROGRESS_LISTENER).expect(key, listener);
    }

    public static void forget(String key) {
        ((DispatchingProgressListener) PROGRESS_LISTENER).forget(key);
    }

    private interface ResponseProgressListener {
        void update(String key, long bytesRead, long contentLength);
    }

    /**
     * Hands progress to the expecting listener on the main thread, only when it has moved by at
     * least the listener's granularity (percent) since the last report, and always at the end.
     */
    private static class DispatchingProgressListener implements ResponseProgressListener {
        private final Map<String, FastImageProgressListener> listeners = new WeakHashMap<>();
        private final Map<String, Long> progresses = new ConcurrentHashMap<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        synchronized void forget(String key) {
            listeners.remove(key);
            progresses.remove(key);
        }

        synchronized void expect(String key, FastImageProgressListener listener) {
            listeners.put(key, listener);
        }

        @Override
        public void update(final String key, final long bytesRead, final long contentLength) {
            final FastImageProgressListener listener;
            synchronized (this) {
                listener = listeners.get(key);
            }
            if (listener == null) {
                return;
            }
            if (bytesRead == contentLength || (contentLength > 0 && contentLength <= bytesRead)) {
                forget(key);
            }
            if (needsDispatch(key, bytesRead, contentLength, listener.getGranularityPercentage())) {
                handler.post(() -> listener.onProgress(key, bytesRead, contentLength));
            }
        }

        private boolean needsDispatch(String key, long current, long total, float granularity) {
            if (granularity == 0 || current == 0 || total == current || total <= 0) {
                return true;
            }
            float percent = 100f * current / total;
            long currentProgress = (long) (percent / granularity);
            Long lastProgress = progresses.get(key);
            if (lastProgress == null || currentProgress != lastProgress) {
                progresses.put(key, currentProgress);
                return true;
            }
            return false;
        }
    }
}
