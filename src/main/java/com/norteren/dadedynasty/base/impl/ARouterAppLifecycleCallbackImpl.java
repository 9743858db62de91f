package com.norteren.dadedynasty.base.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.utils.Consts;
import com.nortatec.lib.router.ARouterManager;
import com.norteren.dadedynasty.BuildConfig;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Sets up the router (ARouter and the jadeking:// mapping) before any page is opened.
 */
public class ARouterAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    /**
     * The AROUTER_MODULE_NAME given to ARouter's annotation processor in the build, and the module
     * of ARouter's own services (interceptor, autowired) in arouter-api.
     */
    private static final String[] MODULE_NAMES = {"app", "arouterapi"};

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        registerRouteIndex(application);
        ARouterManager.init(application, BuildConfig.DEBUG);
    }

    /**
     * ARouter finds the route index classes its annotation processor generated either through its
     * Gradle register plugin or by scanning the APK's dex files. This build has neither, so the
     * index classes of these modules are handed to ARouter's own cache of them, which it reads for a
     * release build of an already seen version.
     */
    private static void registerRouteIndex(Application application) {
        Set<String> index = new HashSet<>();
        for (String module : MODULE_NAMES) {
            for (String suffix : new String[]{Consts.SUFFIX_ROOT, Consts.SUFFIX_PROVIDERS, Consts.SUFFIX_INTERCEPTORS}) {
                String name = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR + suffix
                        + Consts.SEPARATOR + module;
                try {
                    Class.forName(name);
                    index.add(name);
                } catch (ClassNotFoundException ignored) {
                    // the processor writes no class for a kind a module has none of
                }
            }
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            SharedPreferences.Editor editor = application.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit();
            editor.putStringSet(Consts.AROUTER_SP_KEY_MAP, index)
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .apply();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
