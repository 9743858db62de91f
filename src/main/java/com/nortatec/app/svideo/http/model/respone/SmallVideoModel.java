/*
 * Carries one video, its nested store, statistics, specification, goods, activity, share and
 * author parts, plus two UI-only fields, and moves it between screens through a Parcel.
 * writeToParcel writes all 21 fields in declaration order, and the Parcel constructor reads them
 * back in the same order. Adding, removing or reordering a field therefore needs the same change
 * in both places. Two getters soften missing data: the picture list is created empty on demand,
 * and the current image falls back to the cover.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.svideo.http.model.friend.FriendAuthorModel;
import com.nortatec.lib.basekit.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One small video as the list and detail APIs return it. type is "commodity" (goods video, with
 * goodsInfo and a price) or "business" (store video); status is e.g. "release", "deracinate"
 * (taken down), "refund" or "invalid"; live is the live-room id, "0" when the store is not live.
 * Travels between screens as a Parcelable; checked and currentImageUrl are local UI state.
 */
public class SmallVideoModel extends BaseModel implements Parcelable {

    private int id;
    private int uid;
    private String title;
    private String type;
    private String status;
    private String url;
    private String goodsLogo;
    private String live;
    private boolean hot;
    private boolean collect;
    private boolean participationActivity;
    /**
     * May be null from parsing, or from a parcel whose list was null, so read it through
     * getPicturesUrl.
     */
    private List<String> picturesUrl;
    private StoreInfoModel storeInfo;
    /**
     * Unlike in SmallVideoListModel, this getter returns the field as it is, so callers must
     * handle null before writing counts into it.
     */
    private StatisticsInfoModel statisticsInfo;
    private SpecificationInfoModel specificationInfo;
    private GoodsInfoModel goodsInfo;
    private ActivityInfo activityInfo;
    private ShareInfoModel shareInfo;
    private FriendAuthorModel authorInfo;
    /**
     * Null until a picture is picked; getCurrentImageUrl then answers with goodsLogo.
     */
    private String currentImageUrl;
    /**
     * Selection flag for list screens; it is parcelled too, so it survives a trip to another
     * screen.
     */
    private boolean checked;

    /**
     * Declared because the protected Parcel constructor would otherwise remove the implicit
     * no-argument one.
     */
    public SmallVideoModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    /**
     * The live-room id; "0" when not live.
     */
    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isParticipationActivity() {
        return participationActivity;
    }

    public void setParticipationActivity(boolean participationActivity) {
        this.participationActivity = participationActivity;
    }

    /**
     * Never null, so callers can ask for its size.
     */
    public List<String> getPicturesUrl() {
        // Stored after creation, so items added to the returned list stay in this model.
        if (picturesUrl == null) {
            picturesUrl = new ArrayList<>();
        }
        return picturesUrl;
    }

    public void setPicturesUrl(List<String> picturesUrl) {
        this.picturesUrl = picturesUrl;
    }

    public StoreInfoModel getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfoModel storeInfo) {
        this.storeInfo = storeInfo;
    }

    public StatisticsInfoModel getStatisticsInfo() {
        return statisticsInfo;
    }

    public void setStatisticsInfo(StatisticsInfoModel statisticsInfo) {
        this.statisticsInfo = statisticsInfo;
    }

    public SpecificationInfoModel getSpecificationInfo() {
        return specificationInfo;
    }

    public void setSpecificationInfo(SpecificationInfoModel specificationInfo) {
        this.specificationInfo = specificationInfo;
    }

    public GoodsInfoModel getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoModel goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public ShareInfoModel getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoModel shareInfo) {
        this.shareInfo = shareInfo;
    }

    public FriendAuthorModel getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(FriendAuthorModel authorInfo) {
        this.authorInfo = authorInfo;
    }

    /**
     * The picture shown at the moment (for a picture download); falls back to the cover.
     */
    public String getCurrentImageUrl() {
        // Only null falls back; any other value, even a blank one, is returned as set. If both
        // fields are null, the result is null.
        return currentImageUrl == null ? goodsLogo : currentImageUrl;
    }

    public void setCurrentImageUrl(String currentImageUrl) {
        this.currentImageUrl = currentImageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.url);
        dest.writeString(this.goodsLogo);
        dest.writeString(this.live);
        // Booleans go out as one byte each, 1 for true and 0 for false; the reader maps any
        // non-zero byte back to true.
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.participationActivity ? (byte) 1 : (byte) 0);
        // A null list is written as a null marker and comes back null from createStringArrayList,
        // not as an empty list.
        dest.writeStringList(this.picturesUrl);
        // Each nested part is written with its class name, so null parts round-trip as null, and
        // the reader needs a class loader that can see that class.
        dest.writeParcelable(this.storeInfo, flags);
        dest.writeParcelable(this.statisticsInfo, flags);
        dest.writeParcelable(this.specificationInfo, flags);
        dest.writeParcelable(this.goodsInfo, flags);
        dest.writeParcelable(this.activityInfo, flags);
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeParcelable(this.authorInfo, flags);
        // The UI-only fields are written last, so the constructor must read them last too.
        dest.writeString(this.currentImageUrl);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel step by step; a read out of order takes bytes meant for another field
     * and corrupts everything after it.
     */
    protected SmallVideoModel(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.title = in.readString();
        this.type = in.readString();
        this.status = in.readString();
        this.url = in.readString();
        this.goodsLogo = in.readString();
        this.live = in.readString();
        this.hot = in.readByte() != 0;
        this.collect = in.readByte() != 0;
        this.participationActivity = in.readByte() != 0;
        this.picturesUrl = in.createStringArrayList();
        // Passing the class loader of each part's own class lets the platform find its CREATOR,
        // since the default loader may not see app classes.
        this.storeInfo = in.readParcelable(StoreInfoModel.class.getClassLoader());
        this.statisticsInfo = in.readParcelable(StatisticsInfoModel.class.getClassLoader());
        this.specificationInfo = in.readParcelable(SpecificationInfoModel.class.getClassLoader());
        this.goodsInfo = in.readParcelable(GoodsInfoModel.class.getClassLoader());
        this.activityInfo = in.readParcelable(ActivityInfo.class.getClassLoader());
        this.shareInfo = in.readParcelable(ShareInfoModel.class.getClassLoader());
        this.authorInfo = in.readParcelable(FriendAuthorModel.class.getClassLoader());
        this.currentImageUrl = in.readString();
        this.checked = in.readByte() != 0;
    }

    /**
     * The platform looks up this public static field by name to rebuild instances and typed
     * arrays.
     */
    public static final Parcelable.Creator<SmallVideoModel> CREATOR = new Parcelable.Creator<SmallVideoModel>() {
        @Override
        public SmallVideoModel createFromParcel(Parcel source) {
            return new SmallVideoModel(source);
        }

        @Override
        public SmallVideoModel[] newArray(int size) {
            // Slots stay null until the platform fills them.
            return new SmallVideoModel[size];
        }
    };
}
