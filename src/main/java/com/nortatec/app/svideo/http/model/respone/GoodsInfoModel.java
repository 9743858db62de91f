/*
 * Holds the goods linked to a video: a price in cents and a goods id. The object travels as a
 * Parcel, with writeToParcel and the Parcel constructor agreeing on the order: price first, then
 * goodsId.
 */
package com.nortatec.app.svideo.http.model.respone;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatec.lib.basekit.base.model.BaseModel;

public class GoodsInfoModel extends BaseModel implements Parcelable {

    // 价格(单位：分)
    private int price;
    //关联商品ID
    private String goodsId;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getGoodsId() {
        // A null goodsId reads as an empty string, so callers never receive null.
        return goodsId ==null?"":goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int price is written before the goodsId string, and the Parcel constructor reads them in
     * that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.price);
        dest.writeString(this.goodsId);
    }

    public GoodsInfoModel() {
    }

    protected GoodsInfoModel(Parcel in) {
        this.price = in.readInt();
        this.goodsId = in.readString();
    }

    /**
     * Android uses this field to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GoodsInfoModel> CREATOR = new Parcelable.Creator<GoodsInfoModel>() {
        @Override
        public GoodsInfoModel createFromParcel(Parcel source) {
            return new GoodsInfoModel(source);
        }

        @Override
        public GoodsInfoModel[] newArray(int size) {
            return new GoodsInfoModel[size];
        }
    };
}
