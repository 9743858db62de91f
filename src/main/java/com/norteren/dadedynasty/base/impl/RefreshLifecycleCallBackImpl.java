package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * App-wide defaults of the pull-to-refresh lists: once a list has no more data, its footer stays
 * right below the content to say so.
 */
public class RefreshLifecycleCallBackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) ->
                layout.setEnableFooterFollowWhenNoMoreData(true));
    }
}
