/*
 * Hooks two app-side handlers into shared singletons when the application is created: after the
 * base onCreate it sets a SmallVideoClickManager as the click implementation of
 * SmallVideoClickDelegate and a Native2RnDataSynchronizer as the listener of
 * DataSynchronizerDelegate.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.nortatec.app.svideo.eventbus.DataSynchronizerDelegate;
import com.nortatec.app.svideo.impl.SmallVideoClickDelegate;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;
import com.norteren.dadedynasty.manager.Native2RnDataSynchronizer;
import com.norteren.dadedynasty.manager.SmallVideoClickManager;

public class SmallVideoAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        SmallVideoClickDelegate.getInstance().setSmallVideoClickImpl(new SmallVideoClickManager());
        DataSynchronizerDelegate.getInstance().setListener(new Native2RnDataSynchronizer());
    }

}
