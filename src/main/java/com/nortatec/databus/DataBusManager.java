/*
 * Keeps a process-wide key/value store reached through one lazily created instance, with an
 * in-memory map in front and an optional string copy in a preferences file behind it. setData
 * writes memory, optionally the stored string, then calls each registered listener on the caller's
 * thread. A null value is routed to removeData, which clears both layers before notifying. Reads
 * go through getData, which prefers the in-memory object and falls back to the stored string, so
 * the typed getters must handle either the original object or its text form. Storage or listener
 * failures are logged and do not stop the remaining steps.
 */
package com.nortatec.databus;

import android.text.TextUtils;

import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.L;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内数据总线：按键保存数据，并通知已注册的 {@link DataChangeListener}。
 * <ul>
 *     <li>setData(key, value, true) 同时持久化到 SharedPreferences，进程重启后仍可读取；</li>
 *     <li>setData(key, value, false) 只保存在内存中（如页面间传递的对象、一次性事件）；</li>
 *     <li>读取时先查内存，再查持久化数据。</li>
 * </ul>
 * 监听回调在调用 setData / removeData 的线程同步执行。
 */
public class DataBusManager {

    private static final String TAG = "DataBusManager";

    /**
     * 内存中的数据（ConcurrentHashMap 不允许 null 值，null 视为移除）
     */
    private final Map<String, Object> mData = new ConcurrentHashMap<>();

    /**
     * Copy-on-write iteration lets setData and removeData walk the list while other threads
     * register or unregister, and a listener may unregister itself inside its callback without
     * breaking the loop.
     */
    private final List<DataChangeListener> mListeners = new CopyOnWriteArrayList<>();

    private final DataBusPreferences mPreferences = new DataBusPreferences();

    private DataBusManager() {
    }

    /**
     * The holder class creates the instance on first call, and class initialisation makes that
     * creation thread-safe without locking.
     */
    public static DataBusManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private static class SingleTonHolder {
        private static final DataBusManager INSTANCE = new DataBusManager();
    }

    /**
     * 注册数据变化监听，重复注册只保留一个
     */
    public void register(DataChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * 取消注册
     */
    public void unRegister(DataChangeListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * 设置数据并通知监听者
     *
     * @param key     键
     * @param value   数据，null 等同于 {@link #removeData(String)}
     * @param persist 是否持久化；非字符串/数字/布尔的对象以 JSON 保存
     */
    public <T> void setData(String key, T value, boolean persist) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            removeData(key);
            return;
        }
        // Memory is updated before persisting and notifying, so a listener that reads the key back
        // inside its callback already sees the new value.
        mData.put(key, value);
        if (persist) {
            try {
                // A persist failure is only logged: the value stays in memory and listeners are
                // still told about it. With persist false, a value stored earlier under the same
                // key is left in the file and returns after a restart.
                mPreferences.put(key, toStoredString(value));
            } catch (Exception e) {
                L.e(TAG, "persist " + key + " failed: " + e.getMessage());
            }
        }
        // Each listener gets its own try/catch, so one throwing listener does not keep the rest
        // from being called.
        for (DataChangeListener listener : mListeners) {
            try {
                listener.onDataChange(key, value);
            } catch (Exception e) {
                L.e(TAG, "onDataChange(" + key + ") failed: " + e.getMessage());
            }
        }
    }

    /**
     * 移除数据（内存和持久化）并通知监听者
     */
    public void removeData(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mData.remove(key);
        try {
            mPreferences.delete(key);
        } catch (Exception e) {
            L.e(TAG, "remove " + key + " failed: " + e.getMessage());
        }
        // Listeners hear about the removal even when the key held no value in either layer.
        for (DataChangeListener listener : mListeners) {
            try {
                listener.onDataRemoved(key);
            } catch (Exception e) {
                L.e(TAG, "onDataRemoved(" + key + ") failed: " + e.getMessage());
            }
        }
    }

    /**
     * 取原始数据对象（内存中的对象；只有持久化数据时返回其字符串）
     */
    private Object getData(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object value = mData.get(key);
        // An in-memory value hides any stored string for the same key until it is removed.
        return value != null ? value : readStored(key);
    }

    /**
     * 取字符串数据；非字符串的对象转成字符串（对象为 JSON）
     */
    public String getStringData(String key, String defValue) {
        Object value = getData(key);
        if (value == null) {
            return defValue;
        }
        // Strings come back unchanged, while an in-memory bean is re-serialised to JSON on each
        // call.
        return toStoredString(value);
    }

    /**
     * 取整型数据；字符串会尝试解析，无法转换时返回默认值
     */
    public int getIntData(String key, int defValue) {
        Object value = getData(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A Boolean only reaches here from memory; after a restart the same key reads back as the
        // text true, which both parses below reject, so the default is returned.
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        // Example: " 42 " trims and parses to 42, while "3.7" fails parseInt and then truncates
        // through parseDouble to 3.
        if (value instanceof String) {
            String str = ((String) value).trim();
            try {
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(str);
                } catch (NumberFormatException e1) {
                    return defValue;
                }
            }
        }
        return defValue;
    }

    private String readStored(String key) {
        try {
            return mPreferences.get(key);
        } catch (Exception e) {
            // Application 尚未就绪时只有内存数据
            L.e(TAG, "read " + key + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Example: 'a' becomes "a" and 12L becomes "12"; any other object, such as a bean or a list,
     * becomes JSON text.
     */
    private static String toStoredString(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return String.valueOf(value);
        }
        return JSONUtils.toJSONString(value);
    }
}
