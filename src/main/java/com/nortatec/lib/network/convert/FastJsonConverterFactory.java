/*
 * Retrofit converter factory that parses response bodies and serializes request bodies with
 * fastjson, using fastjson's global parser and serializer configs and its default parser features.
 * String types are declined so that a factory added after this one can handle them.
 */
package com.nortatec.lib.network.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 基于 fastjson 的 Retrofit 转换器。
 * <p>String 类型交给后面的 ScalarsConverterFactory，保持原始文本。</p>
 */
public final class FastJsonConverterFactory extends Converter.Factory {

    private final ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    private final int featureValues = JSON.DEFAULT_PARSER_FEATURE;
    private final Feature[] features = new Feature[0];

    private final SerializeConfig serializeConfig = SerializeConfig.getGlobalInstance();
    private final SerializerFeature[] serializerFeatures = new SerializerFeature[0];

    private FastJsonConverterFactory() {
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null makes Retrofit ask the next registered factory; Retrofit consults
        // factories in order and this one accepts every other type, so ScalarsConverterFactory
        // must be added after it.
        if (type == String.class) {
            return null;
        }
        return new FastJsonResponseBodyConverter<>(type, parserConfig, featureValues, features);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return null;
        }
        // The request converter does not use type; it serializes whatever object the parameter
        // holds.
        return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }
}
