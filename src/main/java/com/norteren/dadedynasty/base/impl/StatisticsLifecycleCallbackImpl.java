/*
 * Sets up the statistics library at startup: after the base onCreate it initializes
 * StatisticsManager with the application and the tag "rn", then sets the app version and device id
 * that it reports.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.statistics.StatisticsManager;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;
import com.norteren.dadedynasty.utils.SpUtil;

/**
 * 埋点服务初始化
 */
public class StatisticsLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // 初始化埋点
        StatisticsManager.init(application, "rn");
        // The version string puts the stored "version" preference in parentheses after the
        // installed version name, e.g. name "A" and stored "B" give "A(B)"; when nothing is
        // stored, the fixed default in the call is used instead.
        StatisticsManager.setAppVersion(DeviceInfoUtils.getAppVerName(application) + "(" + SpUtil.getInstance().getString("version", "7.4.0.0") + ")");
        StatisticsManager.setDeviceId(DeviceInfoUtils.getDeviceId(application));
    }
}
