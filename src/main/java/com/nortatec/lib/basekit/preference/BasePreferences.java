/*
 * Base for SharedPreferences wrappers: a subclass supplies the context and the file name. Each
 * protected read or write resolves the file anew through getPreferences, so the subclass's context
 * only has to be ready by the first access. Writes use apply.
 */
package com.nortatec.lib.basekit.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 基类，子类提供 Context 和文件名。
 * <p>SharedPreferences 在读写时才打开，所以子类可以做成在 Application 创建前构造的单例。</p>
 */
public abstract class BasePreferences {

    protected BasePreferences() {
    }

    /**
     * @return 打开 SharedPreferences 用的 Context，一般是 Application
     */
    protected abstract Context initContext();

    /**
     * @return SharedPreferences 文件名
     */
    protected abstract String initName();

    /**
     * 每次从 initContext() 取：系统已按文件名缓存 SharedPreferences，这里不再持有
     */
    protected SharedPreferences getPreferences() {
        return initContext().getSharedPreferences(initName(), Context.MODE_PRIVATE);
    }

    protected void saveString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so no
        // success result is returned.
        getPreferences().edit().putString(key, value).apply();
    }

    protected String getString(String key, String defValue) {
        try {
            return getPreferences().getString(key, defValue);
        } catch (ClassCastException e) {
            // 同名键以其它类型保存过
            return defValue;
        }
    }

    protected void saveBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Example: after saveString("on", "yes"), getBoolean("on", false) returns false instead of
     * throwing ClassCastException.
     */
    protected boolean getBoolean(String key, boolean defValue) {
        try {
            return getPreferences().getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Removing a key that is absent leaves the file unchanged.
     */
    protected void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
