package com.nortatec.app.svideo.eventbus;

/**
 * Callback with one method for each kind of sync, each taking a DataSyncBean.
 */
public interface DataSynchronizer {
    void syncFriendZoneData(DataSyncBean v);
    void syncTreasureFilterData(DataSyncBean v);
}
