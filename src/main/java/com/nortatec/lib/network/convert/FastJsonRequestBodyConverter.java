/*
 * Serializes a Retrofit request value to JSON bytes with fastjson and wraps them in a RequestBody
 * typed as UTF-8 application/json.
 */
package com.nortatec.lib.network.convert;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private SerializerFeature[] serializerFeatures;
    private SerializeConfig serializeConfig;

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Passing no features as varargs yields an empty array, not null, so the null-feature branches
     * in convert run only when null is passed explicitly.
     */
    FastJsonRequestBodyConverter(SerializeConfig config, SerializerFeature... features) {
        this.serializeConfig = config;
        this.serializerFeatures = features;
    }

    @Override
    public RequestBody convert(@NonNull T value) throws IOException {
        byte[] content;
        // The four branches pick the toJSONBytes overload that matches which of config and
        // features are non-null. For example, a null config with features uses fastjson's default
        // config plus those features.
        if (null != this.serializeConfig) {
            if (null != this.serializerFeatures) {
                content = JSON.toJSONBytes(value, this.serializeConfig, this.serializerFeatures);
            } else {
                content = JSON.toJSONBytes(value, this.serializeConfig);
            }
        } else {
            if (null != this.serializerFeatures) {
                content = JSON.toJSONBytes(value, this.serializerFeatures);
            } else {
                content = JSON.toJSONBytes(value);
            }
        }

        return RequestBody.create(MEDIA_TYPE, content);
    }
}
