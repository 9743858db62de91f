/*
 * Describes one promotional activity: its time window, name, logo, text, discount, id and external
 * link. It can be passed between Android components as a Parcel through CREATOR and writeToParcel,
 * and can also go through standard Java serialization. Every String getter returns an empty string
 * in place of null, so display code can use the values directly.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ActivityInfo implements Parcelable,Serializable {


    /**
     * activityName : 平台包邮
     * activityLogo : /static/image/activity/2418274b5addb0d15c74819d3854c40cadf9b8d1.png
     * activityContent : 满200包邮.
     */

    // 开始时间
    private String startTime;
    // 结束时间
    private String endTime;

    //活动名称
    private String activityName;
    //活动logo
    private String activityLogo;
    //活动内容
    private String activityContent;
    //活动折扣,比例 ,e,g, 9代表九折
    private int activityDiscount;
    //活动id
    private int activityID;
    //活动外链地址
    private String activityUrl;

    /**
     * Like the other String getters here, this returns an empty string for a null field, which
     * keeps null out of text views and string concatenation.
     */
    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime == null ? "" : endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getActivityName() {
        return activityName == null ? "" : activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityLogo() {
        return activityLogo == null ? "" : activityLogo;
    }

    public void setActivityLogo(String activityLogo) {
        this.activityLogo = activityLogo;
    }

    public String getActivityContent() {
        return activityContent ==null?"":activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public int getActivityDiscount() {
        return activityDiscount;
    }

    public void setActivityDiscount(int activityDiscount) {
        this.activityDiscount = activityDiscount;
    }

    public int getActivityID() {
        return activityID;
    }

    public void setActivityID(int activityID) {
        this.activityID = activityID;
    }

    public String getActivityUrl() {
        return activityUrl ==null?"":activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    /**
     * 0 means the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eight values in a fixed order: five strings, the discount and id ints, then the URL.
     * The Parcel constructor must read them in the same order, because values are matched by
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.activityName);
        dest.writeString(this.activityLogo);
        dest.writeString(this.activityContent);
        dest.writeInt(this.activityDiscount);
        dest.writeInt(this.activityID);
        dest.writeString(this.activityUrl);
    }

    /**
     * Public empty constructor, usable by code that fills the fields through setters.
     */
    public ActivityInfo() {
    }

    /**
     * Mirrors writeToParcel step by step. Changing the order on only one side shifts every later
     * field, for example putting the discount into the id.
     */
    protected ActivityInfo(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.activityName = in.readString();
        this.activityLogo = in.readString();
        this.activityContent = in.readString();
        this.activityDiscount = in.readInt();
        this.activityID = in.readInt();
        this.activityUrl = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel, and newArray supplies
     * typed arrays of null slots.
     */
    public static final Parcelable.Creator<ActivityInfo> CREATOR = new Parcelable.Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            return new ActivityInfo(source);
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };
}
