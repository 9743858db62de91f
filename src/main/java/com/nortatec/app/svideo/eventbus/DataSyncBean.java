package com.nortatec.app.svideo.eventbus;

/**
 * Count and like-state changes of one video (itemId), synchronised between the native screens and
 * RN. A null field means "unchanged"; receivers copy only the non-null ones. Serialised to JSON for
 * RN and parsed back from RN's JSON, so it keeps a public no-argument constructor and setters.
 */
public class DataSyncBean {

    private int itemId;
    private Boolean collect;
    private Integer collectNum;
    private Integer clickNum;
    private Integer commentNum;
    private Integer shareNum;

    public DataSyncBean() {
    }

    private DataSyncBean(Builder builder) {
        this.itemId = builder.itemId;
        this.collect = builder.collect;
        this.collectNum = builder.collectNum;
        this.clickNum = builder.clickNum;
        this.commentNum = builder.commentNum;
        this.shareNum = builder.shareNum;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public Boolean getCollect() {
        return collect;
    }

    public void setCollect(Boolean collect) {
        this.collect = collect;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }

    public Integer getClickNum() {
        return clickNum;
    }

    public void setClickNum(Integer clickNum) {
        this.clickNum = clickNum;
    }

    public Integer getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Integer commentNum) {
        this.commentNum = commentNum;
    }

    public Integer getShareNum() {
        return shareNum;
    }

    public void setShareNum(Integer shareNum) {
        this.shareNum = shareNum;
    }

    public static class Builder {
        private final int itemId;
        private Boolean collect;
        private Integer collectNum;
        private Integer clickNum;
        private Integer commentNum;
        private Integer shareNum;

        public Builder(int itemId) {
            this.itemId = itemId;
        }

        /**
         * Like state and like count always change together.
         */
        public Builder setCollect(boolean collect, int collectNum) {
            this.collect = collect;
            this.collectNum = collectNum;
            return this;
        }

        public Builder setClickNum(int clickNum) {
            this.clickNum = clickNum;
            return this;
        }

        public Builder setCommentNum(int commentNum) {
            this.commentNum = commentNum;
            return this;
        }

        public Builder setShareNum(int shareNum) {
            this.shareNum = shareNum;
            return this;
        }

        public DataSyncBean build() {
            return new DataSyncBean(this);
        }
    }
}
