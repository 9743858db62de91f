/*
 * Static helpers that turn a string-keyed map into a request body: a URL-encoded form, a multipart
 * form, or JSON.
 */
package com.nortatec.lib.network;

import androidx.annotation.NonNull;

import com.nortatec.lib.basekit.JSONUtils;

import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

/**
 * @Package: com.nortatec.lib.network
 */
public class HttpParams {

    private HttpParams() {
    }

    public static FormBody getFormBody(@NonNull final Map<String, Object> bodyParams) {
        FormBody.Builder bodyBuilder = new FormBody.Builder(Util.UTF_8);
        Set<String> keySet = bodyParams.keySet();
        for (String key : keySet) {
            // String.valueOf turns null values into the text "null" and other objects into their
            // toString; field order follows the map's iteration order.
            bodyBuilder.add(key, String.valueOf(bodyParams.get(key)));
        }
        return bodyBuilder.build();
    }


    public static MultipartBody getMultipartBody(@NonNull final Map<String, Object> bodyParams) {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Set<String> keySet = bodyParams.keySet();
        for (String key : keySet) {
            // Each entry becomes a plain text part with no file name or content type of its own.
            bodyBuilder.addFormDataPart(key, String.valueOf(bodyParams.get(key)));
        }
        return bodyBuilder.build();
    }


    public static RequestBody getRequestBody(Map<String, Object> bodyParams) {
        // Serialization is left to JSONUtils; the media type declares JSON in UTF-8.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONUtils.toJSONString(bodyParams));
    }
}
