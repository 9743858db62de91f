/*
 * Forwards native data-sync events to the React Native side. Each sync method serialises the bean
 * to a JSON string with fastjson, logs it, and emits it through RNUtils.sendEvent under a fixed
 * event name: one name for the treasure filter and one for the friend zone.
 */
package com.norteren.dadedynasty.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortatec.app.svideo.eventbus.DataSyncBean;
import com.nortatec.app.svideo.eventbus.DataSynchronizer;
import com.norteren.dadedynasty.sendMessageToJs.RNUtils;

/**
 * 原生往RN同步各种数据
 */
public class Native2RnDataSynchronizer implements DataSynchronizer {

    /**
     * The payload reaches the JS side under these exact names, so renaming one changes which event
     * RN receives.
     */
    private static final String EVENT_NAME_TREASURE_FILTER = "setTreasureState";
    private static final String EVENT_NAME_FRIEND_ZONE_DATA = "setContentState";

    @Override
    public void syncTreasureFilterData(DataSyncBean dataSyncBean) {
        Log.d("DataSynchronizer", "syncTreasureFilterData: " + JSON.toJSONString(dataSyncBean));
        RNUtils.sendEvent(EVENT_NAME_TREASURE_FILTER, JSON.toJSONString(dataSyncBean));
    }

    @Override
    public void syncFriendZoneData(DataSyncBean dataSyncBean) {
        Log.d("DataSynchronizer", "syncFriendZoneData: " + JSON.toJSONString(dataSyncBean));
        RNUtils.sendEvent(EVENT_NAME_FRIEND_ZONE_DATA, JSON.toJSONString(dataSyncBean));
    }
}
