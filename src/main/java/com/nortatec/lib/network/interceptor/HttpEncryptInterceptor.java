/*
 * OkHttp interceptor that reads the Encrypt-Type header set on an API method, strips it before the
 * request goes out, and lets through only requests that ask for no encryption.
 */
package com.nortatec.lib.network.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.lib.network.constant.HttpEncryptType;
import com.nortatec.lib.network.interfaces.HttpInterceptor;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 数据加密拦截器。
 * <p>接口通过 Header "Encrypt-Type: &lt;加密方式&gt;" 声明请求的加密方式，这里取出该 Header（不发给服务端）。
 * 目前只支持不加密（{@link #TYPE_NONE}，也是不带该 Header 时的默认值）；声明了不支持的加密方式时请求失败，
 * 而不是以明文发出。</p>
 */
public class HttpEncryptInterceptor implements HttpInterceptor {

    public static final String HEADER_ENCRYPT_TYPE = "Encrypt-Type";

    /**
     * 不加密
     */
    public static final HttpEncryptType TYPE_NONE = HttpEncryptType.newInstance("none");

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String type = request.header(HEADER_ENCRYPT_TYPE);
        // No header: the request goes on untouched.
        if (type == null) {
            return chain.proceed(request);
        }
        // The header is removed so it never reaches the server.
        Request plainRequest = request.newBuilder().removeHeader(HEADER_ENCRYPT_TYPE).build();
        // Accepts an empty value or "none" in any letter case with spaces trimmed, e.g. " NONE ".
        if (TextUtils.isEmpty(type) || TYPE_NONE.getName().equalsIgnoreCase(type.trim())) {
            return chain.proceed(plainRequest);
        }
        // An IOException makes OkHttp report the call as failed instead of sending it.
        throw new IOException("Unsupported " + HEADER_ENCRYPT_TYPE + ": " + type);
    }
}
