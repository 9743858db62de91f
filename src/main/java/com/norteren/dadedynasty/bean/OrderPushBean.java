/*
 * Carries an order push payload: goods, price, room and live details, plus two nested beans for
 * the server account and the live session. It can be filled from JSON by fastjson or Gson, and it
 * can be written to and rebuilt from an Android Parcel. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and each nested bean does the same for its own
 * fields, so the three classes share one flat layout inside the parcel.
 */
package com.norteren.dadedynasty.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public class OrderPushBean implements Parcelable {

    /**
     * Boxed so it can stay null when the payload omits it; the parcel format adds a presence byte
     * so null survives a round trip, while the int fields simply stay 0 when unset.
     */
    private Integer goodsId;
    private int roomId;
    private ServerInfoBean serverInfo;
    private int id;
    private int time;
    private int shopPrice;
    private String serverAccid;
    private int goodsRefundableTime;
    private int platId;
    private LiveInfoBean liveInfo;
    /**
     * "do" is a Java keyword, so the field is named doX and the two annotations map it to the JSON
     * key "do" for fastjson and Gson respectively.
     */
    @JSONField(name = "do")
    @SerializedName("do")
    private String doX;
    private String goodsSn;
    private String goodsThumb;
    private int liveListId;
    private String goodsName;
    //代购价格
    private int daiGouPrice;
    //商品价格
    private int goodsPrice;
    //总价
    private int totalPrice;


    /**
     * No-argument constructor, so an empty instance can be created and then filled through the
     * setters.
     */
    public OrderPushBean() {
    }

    /**
     * A Parcel stores no field names, so each read just takes the next value; this sequence must
     * match writeToParcel step for step, or every later field gets the wrong value.
     */
    protected OrderPushBean(Parcel in) {
        // A 0 marker means goodsId was null and no int follows; any other byte means the next int
        // is the id. E.g. goodsId=null and roomId=7 are written as byte 0 then int 7, and read
        // back as null then roomId 7.
        if (in.readByte() == 0) {
            goodsId = null;
        } else {
            goodsId = in.readInt();
        }
        roomId = in.readInt();
        // The nested bean's class loader lets the Parcel find the app class by the name
        // writeParcelable stored; a null bean written there reads back as null.
        serverInfo = in.readParcelable(ServerInfoBean.class.getClassLoader());
        id = in.readInt();
        time = in.readInt();
        shopPrice = in.readInt();
        serverAccid = in.readString();
        goodsRefundableTime = in.readInt();
        platId = in.readInt();
        liveInfo = in.readParcelable(LiveInfoBean.class.getClassLoader());
        doX = in.readString();
        goodsSn = in.readString();
        goodsThumb = in.readString();
        liveListId = in.readInt();
        goodsName = in.readString();
        daiGouPrice = in.readInt();
        goodsPrice = in.readInt();
        totalPrice = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirror of the constructor: a lone 0 for a null goodsId, otherwise 1 followed by the
        // value, so the reader knows whether an int follows.
        if (goodsId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(goodsId);
        }
        dest.writeInt(roomId);
        // flags are passed on to the nested bean; writeParcelable records the bean's class name
        // before its fields, which readParcelable uses to pick that class's CREATOR.
        dest.writeParcelable(serverInfo, flags);
        dest.writeInt(id);
        dest.writeInt(time);
        dest.writeInt(shopPrice);
        dest.writeString(serverAccid);
        dest.writeInt(goodsRefundableTime);
        dest.writeInt(platId);
        dest.writeParcelable(liveInfo, flags);
        dest.writeString(doX);
        dest.writeString(goodsSn);
        dest.writeString(goodsThumb);
        dest.writeInt(liveListId);
        dest.writeString(goodsName);
        dest.writeInt(daiGouPrice);
        dest.writeInt(goodsPrice);
        dest.writeInt(totalPrice);
    }

    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks this public static field up by the name CREATOR to
     * rebuild instances, so the name and static modifier must stay.
     */
    public static final Creator<OrderPushBean> CREATOR = new Creator<OrderPushBean>() {
        @Override
        public OrderPushBean createFromParcel(Parcel in) {
            return new OrderPushBean(in);
        }

        @Override
        public OrderPushBean[] newArray(int size) {
            // Only allocates an array of nulls of the requested size; the entries are filled
            // elsewhere.
            return new OrderPushBean[size];
        }
    };

    /**
     * Can return null, unlike the other numeric getters, which return 0 when the value was never
     * set.
     */
    public Integer getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Integer goodsId) {
        this.goodsId = goodsId;
    }



    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public ServerInfoBean getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfoBean serverInfo) {
        this.serverInfo = serverInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(int shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getServerAccid() {
        return serverAccid;
    }

    public void setServerAccid(String serverAccid) {
        this.serverAccid = serverAccid;
    }

    public int getGoodsRefundableTime() {
        return goodsRefundableTime;
    }

    public void setGoodsRefundableTime(int goodsRefundableTime) {
        this.goodsRefundableTime = goodsRefundableTime;
    }

    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public LiveInfoBean getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfoBean liveInfo) {
        this.liveInfo = liveInfo;
    }

    /**
     * Code reading the payload gets the JSON "do" value through this getter, since the Java name
     * stays doX.
     */
    public String getDoX() {
        return doX;
    }

    public void setDoX(String doX) {
        this.doX = doX;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public void setGoodsSn(String goodsSn) {
        this.goodsSn = goodsSn;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public int getLiveListId() {
        return liveListId;
    }

    public void setLiveListId(int liveListId) {
        this.liveListId = liveListId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getDaiGouPrice() {
        return daiGouPrice;
    }

    public void setDaiGouPrice(int daiGouPrice) {
        this.daiGouPrice = daiGouPrice;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Account details nested in the order; written inside the parent's parcel through
     * writeParcelable, with its four fields in the fixed order id, username, avatar,
     * xmpp_username.
     */
    public static class ServerInfoBean implements Parcelable {

        private int id;
        private String username;
        private String avatar;
        /**
         * No annotation, so under default naming it pairs with a JSON key spelled the same way,
         * underscore included.
         */
        private String xmpp_username;

        public ServerInfoBean() {
        }

        /**
         * Must read in the same order writeToParcel writes: id, username, avatar, xmpp_username.
         */
        protected ServerInfoBean(Parcel in) {
            id = in.readInt();
            username = in.readString();
            avatar = in.readString();
            xmpp_username = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(username);
            dest.writeString(avatar);
            // The parent reads id right after this value, so one extra or missing write here would
            // shift every later field of the order.
            dest.writeString(xmpp_username);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reached from readParcelable in the parent constructor through the class name that
         * writeParcelable stored.
         */
        public static final Creator<ServerInfoBean> CREATOR = new Creator<ServerInfoBean>() {
            @Override
            public ServerInfoBean createFromParcel(Parcel in) {
                return new ServerInfoBean(in);
            }

            @Override
            public ServerInfoBean[] newArray(int size) {
                return new ServerInfoBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getXmpp_username() {
            return xmpp_username;
        }

        public void setXmpp_username(String xmpp_username) {
            this.xmpp_username = xmpp_username;
        }
    }

    /**
     * Live-session details nested in the order; like ServerInfoBean it is written on its own
     * inside the parent's parcel, with strings and ints in declaration order.
     */
    public static class LiveInfoBean implements Parcelable {

        private String anchorName;
        private int anchorId;
        private int liveId;
        private String userName;
        private String liveTitle;
        private String avatar;
        private String anchorAvatar;
        private String streamName;
        private int liveMemberId;

        public LiveInfoBean() {
        }

        /**
         * Strings and ints alternate here, so swapping one readString with a readInt would misread
         * the rest of the parcel; keep this list aligned with writeToParcel.
         */
        protected LiveInfoBean(Parcel in) {
            anchorName = in.readString();
            anchorId = in.readInt();
            liveId = in.readInt();
            userName = in.readString();
            liveTitle = in.readString();
            avatar = in.readString();
            anchorAvatar = in.readString();
            streamName = in.readString();
            liveMemberId = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(anchorName);
            dest.writeInt(anchorId);
            dest.writeInt(liveId);
            dest.writeString(userName);
            dest.writeString(liveTitle);
            dest.writeString(avatar);
            dest.writeString(anchorAvatar);
            dest.writeString(streamName);
            // Last value of this bean; the parent reads doX directly after it, so this method must
            // write exactly what the constructor reads.
            dest.writeInt(liveMemberId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by readParcelable in the parent constructor, found through the class name
         * writeParcelable recorded.
         */
        public static final Creator<LiveInfoBean> CREATOR = new Creator<LiveInfoBean>() {
            @Override
            public LiveInfoBean createFromParcel(Parcel in) {
                return new LiveInfoBean(in);
            }

            @Override
            public LiveInfoBean[] newArray(int size) {
                return new LiveInfoBean[size];
            }
        };

        public String getAnchorName() {
            return anchorName;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

        public int getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(int anchorId) {
            this.anchorId = anchorId;
        }

        public int getLiveId() {
            return liveId;
        }

        public void setLiveId(int liveId) {
            this.liveId = liveId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLiveTitle() {
            return liveTitle;
        }

        public void setLiveTitle(String liveTitle) {
            this.liveTitle = liveTitle;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAnchorAvatar() {
            return anchorAvatar;
        }

        public void setAnchorAvatar(String anchorAvatar) {
            this.anchorAvatar = anchorAvatar;
        }

        public String getStreamName() {
            return streamName;
        }

        public void setStreamName(String streamName) {
            this.streamName = streamName;
        }

        public int getLiveMemberId() {
            return liveMemberId;
        }

        public void setLiveMemberId(int liveMemberId) {
            this.liveMemberId = liveMemberId;
        }
    }
}
