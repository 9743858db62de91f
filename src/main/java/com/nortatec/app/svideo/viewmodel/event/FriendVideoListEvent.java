package com.nortatec.app.svideo.viewmodel.event;

import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;

import java.util.List;

/**
 * A page of friend-zone videos: type 558 goes before the current list, 758 after it.
 */
public class FriendVideoListEvent {

    private int type;
    private List<FriendVideoModel> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<FriendVideoModel> getData() {
        return data;
    }

    public void setData(List<FriendVideoModel> data) {
        this.data = data;
    }
}
