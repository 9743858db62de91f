/*
 * Adds the query parameters registered in the shared HttpOptions instance to the URL of every
 * request passing through the OkHttp chain. The parameter map is read again for each request, so
 * parameters registered later apply to the requests after them. A parameter whose name the request
 * URL already carries keeps the request's own value. Apart from the URL, the request goes on as it
 * was built.
 */
package com.nortatec.lib.network.interceptor;

import androidx.annotation.NonNull;

import com.nortatec.lib.network.HttpOptions;
import com.nortatec.lib.network.interfaces.HttpInterceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共参数拦截器：把 {@link HttpOptions#addCommonParam(String, String)} 登记的参数加到每个请求的 URL 上，
 * 请求自己已经带了的同名参数不覆盖。
 */
public class HttpParamsInterceptor implements HttpInterceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> commonParams = HttpOptions.getInstance().getCommonParams();
        // With no common parameters, the original request object is passed on untouched and no new
        // URL is built.
        if (commonParams.isEmpty()) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        // The builder starts from the full existing URL, so the request's own query parameters
        // stay and the common ones are appended after them.
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            // queryParameter returns null when the name is absent from the URL. For example, with
            // common params {token, ver} and a URL already holding ver=2, only token is added.
            if (url.queryParameter(entry.getKey()) == null) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }
}
