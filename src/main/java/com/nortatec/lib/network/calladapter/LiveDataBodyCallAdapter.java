/*
 * Turns a Retrofit Call into a LiveData that sends the request the first time it gains an active
 * observer and posts the single result. When the declared response type is Resource, the body or
 * failure is wrapped with Resource.success or Resource.error; otherwise the raw body is posted on
 * success and null on any failure.
 */
package com.nortatec.lib.network.calladapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * LiveData&lt;Resource&lt;X&gt;&gt; 的 CallAdapter。
 * <p>responseType 仍是 Resource&lt;X&gt;，LiveDataResponseBodyConverterFactory 会拆掉 Resource 只解析 X，
 * 所以 Call 得到的 body 是 X，这里再包装成 Resource 发给观察者。请求在 LiveData 第一次变为活跃时发出，只发一次。</p>
 */
final class LiveDataBodyCallAdapter<R> implements CallAdapter<Object, LiveData<R>> {

    private final Type responseType;

    LiveDataBodyCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @NonNull
    @Override
    public Type responseType() {
        return responseType;
    }

    @NonNull
    @Override
    public LiveData<R> adapt(@NonNull Call<Object> call) {
        // Decided once per call from the declared type: Resource<User> gives wrap true, User gives
        // false.
        final boolean wrap = rawType(responseType) == Resource.class;
        return new LiveData<R>() {
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // onActive runs every time observers go from none to some; the flag keeps a
                // re-activation from sending the request again.
                if (!started.compareAndSet(false, true)) {
                    return;
                }
                // postValue below works from any thread, so the thread Retrofit runs callbacks on
                // does not matter.
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        if (response.isSuccessful()) {
                            postResult(Resource.success(response.body()), response.body());
                        } else {
                            // Non-2xx status: the HttpException carries the response, so observers
                            // can read its code.
                            postResult(Resource.error(new HttpException(response)), null);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        postResult(Resource.error(t), null);
                    }
                });
            }

            @SuppressWarnings("unchecked")
            private void postResult(Resource<Object> resource, Object body) {
                postValue((R) (wrap ? resource : body));
            }
        };
    }

    /**
     * Raw class of a plain or parameterized type; wildcards and type variables give Object, so
     * wrapping is off for them.
     */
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
