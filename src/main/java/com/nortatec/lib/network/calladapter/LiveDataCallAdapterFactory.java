/*
 * Lets Retrofit service methods return LiveData by choosing a call adapter from the declared
 * return type. LiveData<Response<X>> goes to LiveDataResponseCallAdapter with Response<X>, and any
 * other LiveData<X> goes to LiveDataBodyCallAdapter with X.
 */
package com.nortatec.lib.network.calladapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    private LiveDataCallAdapterFactory() {

    }

    /**
     * Construction goes only through create, and each call gives a new factory that holds no
     * state.
     */
    public static LiveDataCallAdapterFactory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(@NonNull Type returnType, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // 检查是否获取 LiveData 类型
        if (getRawType(returnType) != LiveData.class) {
            // Returning null tells Retrofit this factory does not handle the type, so Retrofit
            // tries the next registered factory.
            return null;
        }

        // 再检查是否参数化泛型
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("Response must be parametrized as LiveData<Resource> or LiveData<? extends Resource>");
        }

        // 返回泛型参数类型
        ParameterizedType parameterizedType = (ParameterizedType) returnType;
        // LiveData<T> -> T
        Type responseType = getParameterUpperBound(0, parameterizedType);

        // T raw type -> Response.class
        if (getRawType(responseType) == Response.class) {
            // A raw Response, as in LiveData<Response>, has no body type to convert into, so it is
            // rejected.
            if (responseType instanceof ParameterizedType) {
                return new LiveDataResponseCallAdapter<>(responseType);
            } else {
                throw new IllegalStateException("Response must be parametrized as LiveData<Response<Resource>> or LiveData<Response<? extends Resource>>");
            }
        }

        // 直接返回 LiveData<T>
        return new LiveDataBodyCallAdapter<>(getParameterUpperBound(0, parameterizedType));
    }
}
