/*
 * Holds one friend-feed video entry and lets Android pass it between components as a Parcel, or
 * turns it into a SmallVideoModel. Android rebuilds instances through CREATOR, which calls the
 * Parcel constructor. That constructor must read the fields in exactly the order writeToParcel
 * writes them, because a Parcel stores values by position and not by name. convertSmallVideoModel
 * copies the thumbnail, title, counters, author and collect flag onto a new SmallVideoModel, and
 * builds a share link from a base URL read from DataBusManager.
 */
package com.nortatec.app.svideo.http.model.friend;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.app.svideo.http.model.respone.ShareInfoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.http.model.respone.SpecificationInfoModel;
import com.nortatec.app.svideo.http.model.respone.StatisticsInfoModel;
import com.nortatec.databus.DataBusManager;
import com.nortatec.lib.basekit.base.model.BaseModel;

public class FriendVideoModel extends BaseModel implements Parcelable {

    /**
     * Server id of the video, also used as the path segment of the share link built in
     * convertSmallVideoModel.
     */
    private int id;
    private int userId;
    private int cateId;
    private String title;
    private String tags;
    private String intro;
    private String thumb;
    private int commentNumber;
    private int isStar;
    private int isTop;
    private int privateTop;
    private int time;
    private int sort;
    private int thumbWidth;
    private int thumbHeight;
    private int videoWidth;
    private int videoHeight;
    /**
     * Nested author object, parcelled inline and passed to SmallVideoModel.setAuthorInfo during
     * conversion.
     */
    private FriendAuthorModel author;
    private int isConcerned;
    /**
     * Source of the share description in convertSmallVideoModel, where a null share gives a null
     * description.
     */
    private FriendShareModel share;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean isCollected;
    private String videoUri;

    // 收藏数,点击数，分享数
    private int collectNumber;
    private int clickNumber;
    private int shareNumber;

    // 话题数
    private int topic;

    // 话题名
    private String topicName;

    /**
     * Protected, so only this package and subclasses can create an empty instance directly.
     */
    protected FriendVideoModel() {
    }

    /**
     * Reads the fields in the same sequence writeToParcel uses. If one read is added, removed or
     * moved without the matching write, every later field is taken from the wrong slot. For
     * example, moving the isConcerned read above the isCollected byte would make it consume that
     * byte together with the following bytes.
     */
    protected FriendVideoModel(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        cateId = in.readInt();
        title = in.readString();
        tags = in.readString();
        intro = in.readString();
        thumb = in.readString();
        commentNumber = in.readInt();
        isStar = in.readInt();
        isTop = in.readInt();
        privateTop = in.readInt();
        time = in.readInt();
        sort = in.readInt();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        // The class loader of FriendAuthorModel is passed so the Parcel can find that class's
        // CREATOR when it rebuilds the nested author.
        author = in.readParcelable(FriendAuthorModel.class.getClassLoader());
        // Any non-zero byte counts as collected. This read sits between author and isConcerned
        // because the write order puts the byte there, not the order in which the fields are
        // declared.
        isCollected = in.readByte() != 0;
        isConcerned = in.readInt();
        videoUri = in.readString();
        collectNumber = in.readInt();
        clickNumber = in.readInt();
        shareNumber = in.readInt();
        topic = in.readInt();
        topicName = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates a typed array of null slots.
     */
    public static final Creator<FriendVideoModel> CREATOR = new Creator<FriendVideoModel>() {
        @Override
        public FriendVideoModel createFromParcel(Parcel in) {
            return new FriendVideoModel(in);
        }

        @Override
        public FriendVideoModel[] newArray(int size) {
            return new FriendVideoModel[size];
        }
    };

    /**
     * 0 means the parcelled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields as a fixed positional sequence: ints and strings first, then the author,
     * the collected byte, isConcerned, the video URI, the three counters and the topic fields. The
     * Parcel constructor depends on this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeInt(cateId);
        dest.writeString(title);
        dest.writeString(tags);
        dest.writeString(intro);
        dest.writeString(thumb);
        dest.writeInt(commentNumber);
        dest.writeInt(isStar);
        dest.writeInt(isTop);
        dest.writeInt(privateTop);
        dest.writeInt(time);
        dest.writeInt(sort);
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        // The incoming flags are passed on to the nested author so it is written under the same
        // conditions as this object.
        dest.writeParcelable(author, flags);
        // A boolean is stored as one byte here because the read side decodes it with readByte() !=
        // 0.
        dest.writeByte((byte) (isCollected ? 1 : 0));
        dest.writeInt(isConcerned);
        dest.writeString(videoUri);
        dest.writeInt(collectNumber);
        dest.writeInt(clickNumber);
        dest.writeInt(shareNumber);
        dest.writeInt(topic);
        dest.writeString(topicName);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getPrivateTop() {
        return privateTop;
    }

    public void setPrivateTop(int privateTop) {
        this.privateTop = privateTop;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public FriendAuthorModel getAuthor() {
        return author;
    }

    public void setAuthor(FriendAuthorModel author) {
        this.author = author;
    }

    public int getIsConcerned() {
        return isConcerned;
    }

    public void setIsConcerned(int isConcerned) {
        this.isConcerned = isConcerned;
    }

    public FriendShareModel getShare() {
        return share;
    }

    public void setShare(FriendShareModel share) {
        this.share = share;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * Builds a new SmallVideoModel on each call and does not change this object. It copies the
     * thumbnail as the current image, the title, the video URI, the id and userId, and the collect
     * flag. It also creates new share, statistics and specification objects for the result.
     */
    public SmallVideoModel convertSmallVideoModel() {
        SmallVideoModel videoModel = new SmallVideoModel();
        videoModel.setCurrentImageUrl(thumb);
        videoModel.setTitle(title);

        ShareInfoModel shareInfoModel = new ShareInfoModel();
        // share
        shareInfoModel.setShareTitle(title);
        // Base address stored under key_store_bbs_url, with an empty string as the default when
        // nothing is stored.
        String url = DataBusManager.getInstance().getStringData("key_store_bbs_url", "");
        // The link is the base, then "detail/" and the id, then a query with isShowTitle=false and
        // the uploader's uid. For example, base B with id 42 and userId 7 gives B +
        // "detail/42?isShowTitle=false&uid=7".
        shareInfoModel.setShareUrl(url + "detail/" + id + "?isShowTitle=false&uid=" + userId);
        shareInfoModel.setShareGoodsLogo(thumb);
        // Guards against a missing share object. A null description passed here still reads back
        // as an empty string through ShareInfoModel.getShareDes.
        shareInfoModel.setShareDes(share == null ? null : share.getDescription());

        videoModel.setShareInfo(shareInfoModel);
        videoModel.setUrl(videoUri);
        videoModel.setId(id);

        StatisticsInfoModel statisticsInfoModel = new StatisticsInfoModel();
        statisticsInfoModel.setShareNum(shareNumber);
        // The like count in the result is taken from collectNumber, while clickNumber is not
        // carried over.
        statisticsInfoModel.setLikeNum(collectNumber);
        statisticsInfoModel.setCommentNum(commentNumber);

        videoModel.setStatisticsInfo(statisticsInfoModel);

        SpecificationInfoModel specificationInfoModel = new SpecificationInfoModel();
        // The width, height and size are fixed strings and do not depend on videoWidth,
        // videoHeight or the thumbnail size.
        specificationInfoModel.setWidth("1");
        specificationInfoModel.setHeight("1");
        specificationInfoModel.setSize("1");
        videoModel.setSpecificationInfo(specificationInfoModel);
        videoModel.setAuthorInfo(author);
        videoModel.setUid(userId);
        videoModel.setCollect(isCollected);
        return videoModel;
    }

    public int getCollectNumber() {
        return collectNumber;
    }

    public void setCollectNumber(int collectNumber) {
        this.collectNumber = collectNumber;
    }

    public int getClickNumber() {
        return clickNumber;
    }

    public void setClickNumber(int clickNumber) {
        this.clickNumber = clickNumber;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(int shareNumber) {
        this.shareNumber = shareNumber;
    }
}
