/*
 * Holds one row of a paged video list as parsed from the server, with nested store, statistics,
 * specification and goods parts. Unlike SmallVideoModel it is not Parcelable, and its statistics
 * getter creates an empty part on demand.
 */
package com.nortatec.app.svideo.http.model.respone;

import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * A video row of the search-result and watch-history lists. watchTime is the time the user last
 * watched it, as "yyyy-MM-dd HH:mm:ss" text.
 */
public class SmallVideoListModel extends BaseModel {

    private int id;
    private String title;
    private String type;
    private String status;
    private String goodsLogo;
    private String watchTime;
    /**
     * Like state of the row; the matching count lives in statisticsInfo.
     */
    private boolean collect;
    /**
     * Null when the server sends no store part, and this getter does not default it.
     */
    private StoreInfoModel storeInfo;
    /**
     * May be null after parsing, so read it through getStatisticsInfo rather than the field.
     */
    private StatisticsInfoModel statisticsInfo;
    private SpecificationInfoModel specificationInfo;
    private GoodsInfoModel goodsInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public void setGoodsLogo(String goodsLogo) {
        this.goodsLogo = goodsLogo;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public StoreInfoModel getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfoModel storeInfo) {
        this.storeInfo = storeInfo;
    }

    /**
     * Never null, so a like count can always be written to it.
     */
    public StatisticsInfoModel getStatisticsInfo() {
        // Created once and stored, so a count written into the returned object stays on this row
        // and later calls return the same instance.
        if (statisticsInfo == null) {
            statisticsInfo = new StatisticsInfoModel();
        }
        return statisticsInfo;
    }

    /**
     * Passing null does not stick for readers: the next getStatisticsInfo call puts a new empty
     * part in its place.
     */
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
}
