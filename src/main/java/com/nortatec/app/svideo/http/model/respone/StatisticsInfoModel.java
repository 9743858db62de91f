/*
 * Holds four int counters of a video and can travel in a Parcel. Values are stored as given, with
 * no lower bound or overflow check, and default to 0.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * Counters of a video: likes, shares, views (attentionNum) and comments.
 */
public class StatisticsInfoModel extends BaseModel implements Parcelable {

    private int likeNum;
    private int shareNum;
    private int attentionNum;
    private int commentNum;

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes like, share, attention and comment counts in that order, which the Parcel
        // constructor reads back the same way, so both must change together when a field is added.
        dest.writeInt(this.likeNum);
        dest.writeInt(this.shareNum);
        dest.writeInt(this.attentionNum);
        dest.writeInt(this.commentNum);
    }

    public StatisticsInfoModel() {
    }

    /**
     * Rebuilds the counters by reading four ints in write order, and a Parcel from another layout
     * would shift values into the wrong fields without any error.
     */
    protected StatisticsInfoModel(Parcel in) {
        this.likeNum = in.readInt();
        this.shareNum = in.readInt();
        this.attentionNum = in.readInt();
        this.commentNum = in.readInt();
    }

    /**
     * Looked up by the name CREATOR when unparcelling, and createFromParcel delegates to the
     * protected constructor.
     */
    public static final Parcelable.Creator<StatisticsInfoModel> CREATOR = new Parcelable.Creator<StatisticsInfoModel>() {
        @Override
        public StatisticsInfoModel createFromParcel(Parcel source) {
            return new StatisticsInfoModel(source);
        }

        @Override
        public StatisticsInfoModel[] newArray(int size) {
            return new StatisticsInfoModel[size];
        }
    };
}
