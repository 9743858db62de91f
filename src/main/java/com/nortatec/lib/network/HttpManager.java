/*
 * Singleton that builds a Retrofit instance from HttpBuildManager's builders, optionally
 * delivering callbacks on a background executor.
 */
package com.nortatec.lib.network;

import com.nortatec.lib.basekit.thread.JDThreadExecutor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * @Package: com.nortatec.lib.network
 * @Description: 构造网络请求
 */
public class HttpManager {

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return HttpManager.SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    private synchronized OkHttpClient buildHttpClient() {
        OkHttpClient.Builder okHttpBuilder = HttpBuildManager.getInstance().createHttpClientBuilder();
        return okHttpBuilder.build();
    }

    public synchronized Retrofit build() {
        return buildCallOnThread(false);
    }

    /**
     * Every call makes a new OkHttpClient and Retrofit with nothing cached, so callers that want
     * one shared instance must keep the returned one.
     */
    public synchronized Retrofit buildCallOnThread(boolean onSubThread) {
        OkHttpClient okHttpClient = buildHttpClient();
        Retrofit.Builder retrofitBuilder = HttpBuildManager.getInstance().createRetrofitBuilder(okHttpClient);
        if (onSubThread) {
            // Without this, Retrofit uses its platform default, the main thread on Android, for
            // enqueued call callbacks.
            retrofitBuilder.callbackExecutor(JDThreadExecutor.getInstance().getExecutor());
        }
        return retrofitBuilder.build();
    }
}
