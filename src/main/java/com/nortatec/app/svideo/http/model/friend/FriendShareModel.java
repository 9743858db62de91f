package com.nortatec.app.svideo.http.model.friend;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Share text of a friend-zone post; the description becomes the share card's text.
 */
public class FriendShareModel extends BaseModel {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
