package com.norteren.dadedynasty.base.impl;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

/**
 * Installs the secondary dex files as soon as the base context is attached.
 */
public class MultiDexAppLifecycleCallBackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
