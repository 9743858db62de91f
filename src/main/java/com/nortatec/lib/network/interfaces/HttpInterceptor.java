package com.nortatec.lib.network.interfaces;

import okhttp3.Interceptor;

/**
 * 网络库内部拦截器的统一类型，由 HttpBuildManager 按顺序加入 OkHttpClient
 */
public interface HttpInterceptor extends Interceptor {
}
