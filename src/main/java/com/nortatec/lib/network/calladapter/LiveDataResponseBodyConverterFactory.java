package com.nortatec.lib.network.calladapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class LiveDataResponseBodyConverterFactory extends Converter.Factory {
    private LiveDataResponseBodyConverterFactory() {

    }

    public static LiveDataResponseBodyConverterFactory create() {
        return new LiveDataResponseBodyConverterFactory();
    }

    /**
     * Creates a plain instance; the argument is not used.
     */
    public static LiveDataResponseBodyConverterFactory wrap(Converter.Factory converter) {
        return create();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type instanceof ParameterizedType) {
            // unwrap Resource class for LiveData<Resource> && LiveData<? extends Resource>
            // unwrap Resource class for Call<Resource> && Call<? extends Resource>
            // unwrap Resource class for LiveData<Response<Resource>> && LiveData<Response<Resource>>
            // unwrap Resource class for Call<Response<Resource>> && LiveData<Response<? extends Resource>>
            // but not unwrap Resource class for LiveData<Base<Resource, Base2>>
            ParameterizedType parameterizedType = (ParameterizedType) type;
            // Response<Resource<X>> is first reduced to Resource<X>. A raw or non-parameterized
            // Response argument is left as is.
            if (parameterizedType.getRawType() == Response.class && (parameterizedType.getActualTypeArguments()[0] instanceof ParameterizedType)) {
                parameterizedType = (ParameterizedType) parameterizedType.getActualTypeArguments()[0];
            }
            // Resource<X> is unwrapped to X, so the next converter in the chain parses only the
            // inner type.
            if (parameterizedType.getRawType() == Resource.class) {
                return retrofit.nextResponseBodyConverter(this, parameterizedType.getActualTypeArguments()[0], annotations);
            }
        }
        // Types that are neither Resource nor Response<Resource> go to the next converter
        // unchanged.
        return retrofit.nextResponseBodyConverter(this, type, annotations);
    }
}
