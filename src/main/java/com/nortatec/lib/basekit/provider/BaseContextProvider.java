/*
 * Keeps a process-wide Application reference so library code needs no explicit setup. The field is
 * filled by the provider's onCreate, by a manual init call, or by getApplication itself.
 * getApplication calls ActivityThread.currentApplication through reflection, prefers and caches
 * that live value, falls back to the stored one, and throws IllegalStateException when neither is
 * known. The data overrides return null or 0, so the provider serves no data.
 */
package com.nortatec.lib.basekit.provider;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * 全局 Application 提供者。
 * <p>声明在 AndroidManifest 中的 ContentProvider 会在 Application.onCreate 之前创建，
 * 借此在库内部拿到 Application，不需要业务方手动初始化。</p>
 */
public class BaseContextProvider extends ContentProvider {

    /**
     * An Application lives as long as its process, so holding it statically keeps nothing alive
     * beyond that. volatile makes a value written on one thread visible to readers on others.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Application sApplication;

    /**
     * 手动设置 Application（没有注册 Provider 时由 Application 调用）
     */
    public static void init(@NonNull Application application) {
        sApplication = application;
    }

    /**
     * 获取全局 Application：优先取当前进程正在运行的 Application，取不到时用 Provider 或 init 记下的
     */
    public static Application getApplication() {
        Application current = currentApplication();
        if (current != null) {
            // Cached so that a later call whose reflective lookup fails still has a value.
            sApplication = current;
            return current;
        }
        if (sApplication == null) {
            throw new IllegalStateException("BaseContextProvider: Application is not ready yet");
        }
        return sApplication;
    }

    /**
     * The Method is kept after the first successful lookup. Concurrent first calls may each look
     * it up, which only repeats the lookup.
     */
    private static volatile Method sCurrentApplication;

    /**
     * 通过 ActivityThread 获取当前进程的 Application
     */
    private static Application currentApplication() {
        try {
            if (sCurrentApplication == null) {
                @SuppressLint("PrivateApi")
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                sCurrentApplication = activityThread.getMethod("currentApplication");
            }
            // The method is static, so the receiver is null. Any failure, such as the class or
            // method not being found, yields null so that getApplication falls back to the stored
            // field.
            Object app = sCurrentApplication.invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            Context appContext = context.getApplicationContext();
            // The value is stored only when it really is an Application. Otherwise the field keeps
            // whatever init or an earlier call set.
            if (appContext instanceof Application) {
                sApplication = (Application) appContext;
            }
        }
        // Returning true reports that the provider started successfully.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // 只用于获取 Context，不提供数据
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
