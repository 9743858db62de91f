/*
 * Initializes SoLoader with the application after the base onCreate, so native libraries can be
 * loaded later; the false argument turns native exopackage mode off.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.facebook.soloader.SoLoader;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

public class SoLoaderAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        SoLoader.init(application, /* native exopackage */ false);
    }

}
