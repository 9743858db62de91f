/*
 * Looks up a drawable resource ID by name in the caller's own package. It returns 0 when the
 * context is null, the name is empty or no such drawable exists.
 */
package com.nortatec.lib.basekit;

import android.content.Context;
import android.text.TextUtils;

/**
 * 资源工具
 */
public class ResourcesUtils {

    private ResourcesUtils() {
    }

    /**
     * 根据名称查找 drawable 资源ID，找不到返回 0
     */
    public static int getDrawableId(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
