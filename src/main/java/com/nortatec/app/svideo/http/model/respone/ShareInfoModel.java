/*
 * Holds what a share action needs: title, description, logo, link, path and user name. Other
 * models fill it, for example FriendVideoModel.convertSmallVideoModel. All six values are strings
 * that read back as an empty string when null, so a share built from partial data still yields
 * usable text. The object can be passed as a Parcel, with writeToParcel and the Parcel constructor
 * using the same order of six strings.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.lib.basekit.base.model.BaseModel;

public class ShareInfoModel extends BaseModel implements Parcelable {

    // 分享标题
    private String shareTitle;
    // 分享描述
    private String shareDes;
    // 分享商品logo
    private String shareGoodsLogo;
    // 分享链接
    private String shareUrl;
    // 分享路径
    private String path;
    private String userName;

    public String getShareTitle() {
        return shareTitle ==null?"":shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDes() {
        // Returns an empty string when the description was set to null, as happens when a
        // FriendVideoModel has no share data.
        return shareDes ==null?"":shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public String getShareGoodsLogo() {
        return shareGoodsLogo ==null?"":shareGoodsLogo;
    }

    public void setShareGoodsLogo(String shareGoodsLogo) {
        this.shareGoodsLogo = shareGoodsLogo;
    }

    public String getShareUrl() {
        return shareUrl ==null?"":shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six strings in declaration order: title, description, logo, URL, path, user name.
     * Null fields are written as null, and the getters turn them into empty strings after
     * unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareTitle);
        dest.writeString(this.shareDes);
        dest.writeString(this.shareGoodsLogo);
        dest.writeString(this.shareUrl);
        dest.writeString(this.path);
        dest.writeString(this.userName);
    }

    public ShareInfoModel() {
    }

    /**
     * Reads the six strings back in the order writeToParcel wrote them. Swapping any two reads
     * would exchange those two fields, for example putting the URL into the logo.
     */
    protected ShareInfoModel(Parcel in) {
        this.shareTitle = in.readString();
        this.shareDes = in.readString();
        this.shareGoodsLogo = in.readString();
        this.shareUrl = in.readString();
        this.path = in.readString();
        this.userName = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances, and newArray only allocates a typed
     * array.
     */
    public static final Parcelable.Creator<ShareInfoModel> CREATOR = new Parcelable.Creator<ShareInfoModel>() {
        @Override
        public ShareInfoModel createFromParcel(Parcel source) {
            return new ShareInfoModel(source);
        }

        @Override
        public ShareInfoModel[] newArray(int size) {
            return new ShareInfoModel[size];
        }
    };
}
