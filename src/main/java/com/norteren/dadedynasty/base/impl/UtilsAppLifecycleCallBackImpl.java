/*
 * Initializes PreferenceUtil with the application when it is created; unlike the other callbacks
 * here, this onCreate doesn't call the base onCreate.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;
import com.norteren.dadedynasty.utils.PreferenceUtil;

public class UtilsAppLifecycleCallBackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        PreferenceUtil.init(application);
    }

}
