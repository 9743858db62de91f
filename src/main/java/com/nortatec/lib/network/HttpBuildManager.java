/*
 * Lazily created singleton that assembles OkHttp and Retrofit builders with the library's shared
 * setup: URL rewriting, parameter, header, logging and encrypt interceptors, 60 second read, write
 * and connect timeouts, and a fixed set of converter and call adapter factories.
 */
package com.nortatec.lib.network;

import com.nortatec.lib.network.interceptor.HttpEncryptInterceptor;
import com.nortatec.lib.network.interceptor.HttpHeaderInterceptor;
import com.nortatec.lib.network.interceptor.HttpLoggingInterceptor;
import com.nortatec.lib.network.interceptor.HttpParamsInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * @Package: com.nortatec.lib.network
 * @Description: 获取Http构建类
 */
public class HttpBuildManager {

    private HttpBuildManager() {
    }

    public static HttpBuildManager getInstance() {
        return HttpBuildManager.SingleTonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once,
     * lazily, under the JVM's class initialization lock.
     */
    private static class SingleTonHolder {
        private static final HttpBuildManager INSTANCE = new HttpBuildManager();
    }

    public synchronized OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //RetrofitManager生成的OkHttpClient配置方法
        RetrofitManager.configOkHttpBuilder(builder);
        // OkHttp runs application interceptors in the order added, so logging sees the request
        // after parameters and headers were applied but before the encrypt interceptor, and
        // responses pass back through them in reverse order.
        builder.addInterceptor(new HttpParamsInterceptor());
        builder.addInterceptor(new HttpHeaderInterceptor());
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(httpLoggingInterceptor);
        builder.addInterceptor(new HttpEncryptInterceptor());
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        return builder;
    }

    public synchronized Retrofit.Builder createRetrofitBuilder(OkHttpClient okHttpClient) {
        // Retrofit asks converter factories in the order added, so the scalars factory is used
        // only for types the LiveData and FastJson factories decline; the LiveData call adapter is
        // likewise tried before the RxJava2 one.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(HttpOptions.getInstance().getBaseUrl())
                .addConverterFactory(RetrofitManager.getLiveDataConvertFactory())
                .addConverterFactory(RetrofitManager.getFastJsonConvertFactory())
                .addCallAdapterFactory(RetrofitManager.getCallAdapterFactory())
                .addConverterFactory(RetrofitManager.getScalarsConverterFactory())
                .addCallAdapterFactory(RetrofitManager.getRxjava2Factory());
        retrofitBuilder.client(okHttpClient);
        return retrofitBuilder;
    }

}
