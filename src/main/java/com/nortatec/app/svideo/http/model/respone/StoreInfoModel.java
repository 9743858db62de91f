/*
 * Holds the store and service-account details attached to a video and lets them travel between
 * Android components as a Parcelable. Getters never return null strings: the store id falls back
 * to "0" and every other string falls back to "", while the raw fields may still be null.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.lib.basekit.base.model.BaseModel;

public class StoreInfoModel extends BaseModel implements Parcelable {

    private String storeId;
    private String headPortraits;
    private String nickName;
    private int isAttention;
    private String accId;
    private String storeName;
    private String serverAvatar;

    public String getStoreId() {
        // The "0" fallback differs from the other getters, so callers that build URLs from the id
        // get a number-shaped value rather than an empty one.
        return storeId == null ? "0" : storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getHeadPortraits() {
        return headPortraits == null ? "" : headPortraits;
    }

    public void setHeadPortraits(String headPortraits) {
        this.headPortraits = headPortraits;
    }

    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Plain int with no fallback; an unset field reads as 0.
     */
    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public String getAccId() {
        return accId == null ? "" : accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getStoreName() {
        return storeName == null ? "" : storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getServerAvatar() {
        return serverAvatar == null ? "" : serverAvatar;
    }

    public void setServerAvatar(String serverAvatar) {
        this.serverAvatar = serverAvatar;
    }

    public StoreInfoModel() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields, not the getters, so null strings survive the round trip as null. Any
     * field added here must be added at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.headPortraits);
        dest.writeString(this.nickName);
        dest.writeInt(this.isAttention);
        dest.writeString(this.accId);
        dest.writeString(this.storeName);
        dest.writeString(this.serverAvatar);
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two string reads would silently
     * swap their values.
     */
    protected StoreInfoModel(Parcel in) {
        this.storeId = in.readString();
        this.headPortraits = in.readString();
        this.nickName = in.readString();
        this.isAttention = in.readInt();
        this.accId = in.readString();
        this.storeName = in.readString();
        this.serverAvatar = in.readString();
    }

    /**
     * Needed by Parcel to rebuild instances; each element of newArray starts as null.
     */
    public static final Parcelable.Creator<StoreInfoModel> CREATOR = new Parcelable.Creator<StoreInfoModel>() {
        @Override
        public StoreInfoModel createFromParcel(Parcel source) {
            return new StoreInfoModel(source);
        }

        @Override
        public StoreInfoModel[] newArray(int size) {
            return new StoreInfoModel[size];
        }
    };
}
