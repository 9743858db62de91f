/*
 * Classifies the values the native map and array shadows store, and renders them as JSON-like
 * text. typeOf gives the ReadableType the readable shadows report for each stored value. toJson
 * walks a value with append, which unwraps nested native maps and arrays through
 * ShadowNativeMap.valuesOf and ShadowNativeArray.valuesOf and recurses into their entries, while
 * quote escapes keys and strings.
 */
package com.norteren.dadedynasty.rnhost;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for React Native's native maps and arrays (see ShadowNativeMap): the value
 * rules the native side follows. Numbers are kept as Double (getInt narrows them), nested maps and
 * arrays are kept as the native objects that were put, and JSON-like text is what toString gives.
 */
final class NativeValues {

    private NativeValues() {
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Double) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableNativeMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableNativeArray) {
            return ReadableType.Array;
        }
        // Only Double counts as a number, so an Integer or Long stored directly ends here; null
        // never reaches this line because the first test catches it.
        throw new IllegalArgumentException("not a native value: " + value.getClass());
    }

    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        append(sb, value);
        return sb.toString();
    }

    private static void append(StringBuilder sb, Object value) {
        // Native containers are swapped for their backing LinkedHashMap or ArrayList, so the Map
        // and List branches below print them and recurse into nested ones.
        if (value instanceof ReadableNativeMap) {
            value = ShadowNativeMap.valuesOf((ReadableNativeMap) value);
        } else if (value instanceof ReadableNativeArray) {
            value = ShadowNativeArray.valuesOf((ReadableNativeArray) value);
        }
        if (value == null || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Double) {
            double d = (Double) value;
            // Whole finite numbers print without a fraction: 3.0 gives 3, while 2.5 stays 2.5 and
            // infinity keeps Double's own text.
            sb.append(d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d));
        } else if (value instanceof Map) {
            sb.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> e = it.next();
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                append(sb, e.getValue());
                // Commas go only between entries, so an empty map prints {} and a single entry has
                // no trailing comma.
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                append(sb, list.get(i));
            }
            sb.append(']');
        } else {
            // Strings and any other value fall back to their quoted String.valueOf text.
            quote(sb, String.valueOf(value));
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
