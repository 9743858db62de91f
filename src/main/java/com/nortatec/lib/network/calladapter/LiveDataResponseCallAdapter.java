/*
 * Turns a Retrofit Call into a LiveData of the full Retrofit Response, so observers see status
 * code and headers as well as the body. The constructor unpacks the body type from Response<...>,
 * which Retrofit then uses to pick the converter. The request is sent once, on first activation. A
 * success body is wrapped in Resource when the body type is Resource, an HTTP error is passed on
 * with its error body, and a network failure becomes a synthetic error response.
 */
package com.nortatec.lib.network.calladapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * LiveData&lt;Response&lt;Resource&lt;X&gt;&gt;&gt; 的 CallAdapter：保留 HTTP 响应（状态码、Header），
 * body 包装成 Resource。网络失败时给出状态码 599 的错误响应。
 */
final class LiveDataResponseCallAdapter<R> implements CallAdapter<Object, LiveData<Response<R>>> {

    /**
     * Resource&lt;X&gt;，即 Call 的 body 类型
     */
    private final Type bodyType;

    /**
     * @param responseType Response&lt;Resource&lt;X&gt;&gt;
     */
    LiveDataResponseCallAdapter(Type responseType) {
        // The type must be parameterized, since a raw Response fails this cast; for Response<?
        // extends Resource<User>> the wildcard's upper bound, Resource<User>, is used.
        Type argument = ((ParameterizedType) responseType).getActualTypeArguments()[0];
        if (argument instanceof WildcardType) {
            argument = ((WildcardType) argument).getUpperBounds()[0];
        }
        this.bodyType = argument;
    }

    @NonNull
    @Override
    public Type responseType() {
        return bodyType;
    }

    @NonNull
    @Override
    public LiveData<Response<R>> adapt(@NonNull Call<Object> call) {
        final boolean wrap = rawType(bodyType) == Resource.class;
        return new LiveData<Response<R>>() {
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // Same once-only guard as the body adapter: a re-activation does not resend the
                // request.
                if (!started.compareAndSet(false, true)) {
                    return;
                }
                call.enqueue(new Callback<Object>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        if (response.isSuccessful()) {
                            Object body = wrap ? Resource.success(response.body()) : response.body();
                            // Response.success(body, raw) keeps the original status code and
                            // headers around the wrapped body.
                            postValue(Response.success((R) body, response.raw()));
                        } else {
                            // Response.error rejects a null body, so an empty text/plain body is
                            // used when the server sent none.
                            ResponseBody errorBody = response.errorBody() != null ? response.errorBody()
                                    : ResponseBody.create(MediaType.parse("text/plain"), "");
                            postValue(Response.error(errorBody, response.raw()));
                        }
                    }

                    // 599 is outside 2xx, which Response.error requires of its raw response; the
                    // message reads like "SocketTimeoutException: timeout", with "null" after the
                    // colon when the throwable has no message.
                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        // 没有 HTTP 响应：构造一个指向原请求的错误响应，错误原因写在 body 中
                        okhttp3.Response raw = new okhttp3.Response.Builder()
                                .request(call.request())
                                .protocol(Protocol.HTTP_1_1)
                                .code(599)
                                .message(t.getClass().getSimpleName() + ": " + t.getMessage())
                                .build();
                        // String.valueOf turns a null message into the text "null" instead of
                        // failing.
                        ResponseBody body = ResponseBody.create(MediaType.parse("text/plain"),
                                String.valueOf(t.getMessage()));
                        postValue(Response.error(body, raw));
                    }
                });
            }
        };
    }

    private static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
