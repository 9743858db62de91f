/*
 * Retrofit response converter that reads the whole body as a string and parses it with fastjson
 * into the target type, using the config and features passed in by the factory.
 */
package com.nortatec.lib.network.convert;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * Used when the features array is null, so parseObject never receives null.
     */
    private static final Feature[] EMPTY_FEATURES = new Feature[0];

    private final Type mType;
    private final ParserConfig config;
    private final int featureValues;
    private final Feature[] features;

    FastJsonResponseBodyConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
        this.mType = type;
        this.config = config;
        this.featureValues = featureValues;
        this.features = features;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        // string() loads the full body into memory; finally closes the body even when parsing
        // throws.
        try {
            // An empty body gives null, which the callers report as a data format failure.
            return JSON.parseObject(value.string(), mType, config, featureValues,
                    features != null ? features : EMPTY_FEATURES);
        } finally {
            value.close();
        }
    }
}
