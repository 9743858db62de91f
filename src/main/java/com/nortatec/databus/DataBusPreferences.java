/*
 * Binds the data bus's stored strings to one named preferences file under the application context,
 * and maps put, get and delete onto the base class's string calls. A read asks with a null
 * default.
 */
package com.nortatec.databus;

import android.content.Context;

import com.nortatec.lib.basekit.preference.BasePreferences;
import com.nortatec.lib.basekit.provider.BaseContextProvider;

/**
 * DataBus 持久化数据所在的 SharedPreferences，值统一以字符串保存
 */
class DataBusPreferences extends BasePreferences {

    private static final String SP_NAME = "NortaTec_DataBus";

    @Override
    protected Context initContext() {
        return BaseContextProvider.getApplication();
    }

    @Override
    protected String initName() {
        return SP_NAME;
    }

    void put(String key, String value) {
        saveString(key, value);
    }

    String get(String key) {
        return getString(key, null);
    }

    void delete(String key) {
        remove(key);
    }
}
