/*
 * Holds one process-wide instance that forwards each sync call to a single registered
 * DataSynchronizer. Calls made while no listener is set are dropped.
 */
package com.nortatec.app.svideo.eventbus;

public class DataSynchronizerDelegate {
    private static DataSynchronizerDelegate instance = new DataSynchronizerDelegate();

    private DataSynchronizerDelegate() {
    }

    public static DataSynchronizerDelegate getInstance() {
        return instance;
    }

    DataSynchronizer listener;

    /**
     * A later call replaces the earlier listener, and passing null stops forwarding.
     */
    public void setListener(DataSynchronizer listener) {
        this.listener = listener;
    }

    public void syncFirendZoneData(DataSyncBean v) {
        if (listener != null) {
            listener.syncFriendZoneData(v);
        }
    }

    public void syncTreasureFilterData(DataSyncBean v) {
        if (listener != null) {
            listener.syncTreasureFilterData(v);
        }
    }
}
