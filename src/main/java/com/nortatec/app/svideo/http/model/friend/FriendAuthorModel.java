/*
 * Holds a post author's id, nickname and avatar and lets the object travel in a Parcel;
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.nortatec.app.svideo.http.model.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Author of a friend-zone post.
 */
public class FriendAuthorModel extends BaseModel implements Parcelable {

    private int id;
    private String nickname;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the implicit
     * no-argument one.
     */
    public FriendAuthorModel() {
    }

    protected FriendAuthorModel(Parcel in) {
        // Reads in the order writeToParcel writes: id, nickname, avatar; reordering either side
        // shifts every later value.
        id = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    /**
     * The platform looks up this public static field by name to rebuild single instances and
     * arrays.
     */
    public static final Creator<FriendAuthorModel> CREATOR = new Creator<FriendAuthorModel>() {
        @Override
        public FriendAuthorModel createFromParcel(Parcel in) {
            return new FriendAuthorModel(in);
        }

        @Override
        public FriendAuthorModel[] newArray(int size) {
            return new FriendAuthorModel[size];
        }
    };
}
