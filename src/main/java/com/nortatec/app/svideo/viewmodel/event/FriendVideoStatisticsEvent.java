package com.nortatec.app.svideo.viewmodel.event;

/**
 * A statistics call that succeeded: 0 unlike, 1 like, 2 read, 4 share.
 */
public class FriendVideoStatisticsEvent {

    private int statisticsType;

    public int getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(int statisticsType) {
        this.statisticsType = statisticsType;
    }
}
