/*
 * Wraps fastjson for converting objects to text and text back to objects, plus one org.json
 * variant, so blank or malformed input gives null, an empty container or an empty string instead
 * of an exception. Parse failures are logged with the target class or key. The bean and list
 * readers return null, while the map, object and value readers return empty results, so callers
 * need a null check only for the first group.
 */
package com.nortatec.lib.basekit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 工具（基于 fastjson），解析失败时记录日志并返回 null / 空对象，不抛异常
 */
public class JSONUtils {

    private static final String TAG = "JSONUtils";

    private JSONUtils() {
    }

    /**
     * 对象转 JSON 字符串，null 返回 "null"
     */
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * JSON 字符串转对象，空串或解析失败返回 null
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        // The clazz null check also protects the class name used in the failure log.
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            L.e(TAG, "toBean(" + clazz.getSimpleName() + ") failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON 数组字符串转 List，空串或解析失败返回 null
     */
    public static <T> List<T> toList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            // Expects a JSON array text. Object or malformed text throws inside fastjson and ends
            // as null.
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            L.e(TAG, "toList(" + clazz.getSimpleName() + ") failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON 对象字符串转 Map，空串或解析失败返回空 Map
     */
    public static Map<String, Object> toMap(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                // fastjson's parsed object is itself a Map, so it is returned as is. JSON array
                // text throws here and falls through to an empty HashMap.
                Map<String, Object> map = JSON.parseObject(json);
                if (map != null) {
                    return map;
                }
            } catch (Exception e) {
                L.e(TAG, "toMap failed: " + e.getMessage());
            }
        }
        // A new mutable map on each call, so callers may add entries to it.
        return new HashMap<>();
    }

    /**
     * JSON 字符串转 org.json.JSONObject，空串或解析失败返回空的 JSONObject
     */
    public static JSONObject getJSONObject(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                // Uses org.json instead of fastjson, for callers that need that type.
                return new JSONObject(json);
            } catch (Exception e) {
                L.e(TAG, "getJSONObject failed: " + e.getMessage());
            }
        }
        return new JSONObject();
    }

    /**
     * 取 JSON 对象中某个字段的字符串值，没有该字段或解析失败返回空字符串
     */
    public static String getValue(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
            if (object != null) {
                // getString turns non-string values into text; for example, key n in {"n":1} gives
                // "1". A missing key or a JSON null gives null, which becomes an empty string.
                String value = object.getString(key);
                return value == null ? "" : value;
            }
        } catch (Exception e) {
            L.e(TAG, "getValue(" + key + ") failed: " + e.getMessage());
        }
        return "";
    }
}
