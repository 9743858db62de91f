/*
 * Package-private source of the Retrofit and OkHttp pieces used by HttpBuildManager, plus
 * registration of named base URLs with RetrofitUrlManager for switching URLs at runtime.
 */
package com.nortatec.lib.network;

import android.text.TextUtils;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.network.calladapter.LiveDataCallAdapterFactory;
import com.nortatec.lib.network.calladapter.LiveDataResponseBodyConverterFactory;
import com.nortatec.lib.network.convert.FastJsonConverterFactory;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * @Package: com.nortatec.lib.network
 * @Description: 基于Retrofit及其配置参数的简单封装。
 */
final class RetrofitManager {

    private static final String TAG = "RetrofitManager";

    static void addDomain(String type, String baseUrl) {
        // A null or empty type or URL is ignored without logging.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(baseUrl)) {
            L.d(TAG, "添加Http跟路径类型 key: " + type + "   value: " + baseUrl);
            //动态替换Retrofit配置的BaseUrl
            RetrofitUrlManager.getInstance().putDomain(type, baseUrl);
        }
    }

    static void configOkHttpBuilder(OkHttpClient.Builder builder) {
        // Adds RetrofitUrlManager's interceptor to the builder, so it must run before build();
        // HttpBuildManager calls it first, placing it ahead of the other interceptors.
        RetrofitUrlManager.getInstance().with(builder);
    }

    static Converter.Factory getFastJsonConvertFactory() {
        // Each getter delegates to the factory's create method, and HttpBuildManager calls them
        // once per builder.
        return FastJsonConverterFactory.create();
    }

    static Converter.Factory getScalarsConverterFactory() {
        return ScalarsConverterFactory.create();
    }

    static Converter.Factory getLiveDataConvertFactory() {
        return LiveDataResponseBodyConverterFactory.create();
    }

    static CallAdapter.Factory getCallAdapterFactory() {
        return LiveDataCallAdapterFactory.create();
    }

    static CallAdapter.Factory getRxjava2Factory() {
        return RxJava2CallAdapterFactory.create();
    }
}
