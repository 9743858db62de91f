/*
 * Carries a video's media facts as strings and can be passed through a Parcel. The values are
 * never parsed or checked here, so callers convert width, height, size and duration themselves.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Media facts of a video as the server sends them, all as text: width and height in px, file size
 * and duration (seconds, or milliseconds when longer than three digits).
 */
public class SpecificationInfoModel extends BaseModel implements Parcelable {

    private String width;
    private String height;
    private String size;
    private String duration;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order width, height, size, duration must match the read order in the Parcel
        // constructor, since swapping one side silently mixes the fields.
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.size);
        dest.writeString(this.duration);
    }

    public SpecificationInfoModel() {
    }

    /**
     * Reads back in the order writeToParcel wrote, and writeString/readString keep null, so an
     * unset field stays null.
     */
    protected SpecificationInfoModel(Parcel in) {
        this.width = in.readString();
        this.height = in.readString();
        this.size = in.readString();
        this.duration = in.readString();
    }

    /**
     * Android looks this up by the name CREATOR to rebuild instances, while newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<SpecificationInfoModel> CREATOR = new Parcelable.Creator<SpecificationInfoModel>() {
        @Override
        public SpecificationInfoModel createFromParcel(Parcel source) {
            return new SpecificationInfoModel(source);
        }

        @Override
        public SpecificationInfoModel[] newArray(int size) {
            return new SpecificationInfoModel[size];
        }
    };
}
