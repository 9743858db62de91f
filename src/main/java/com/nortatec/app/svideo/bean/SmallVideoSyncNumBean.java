package com.nortatec.app.svideo.bean;

/**
 * A changed counter (like or share count) of the item at a list position, with the like state for
 * like changes.
 */
public class SmallVideoSyncNumBean {

    private int position;
    private int objectNum;
    private boolean collect;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getObjectNum() {
        return objectNum;
    }

    public void setObjectNum(int objectNum) {
        this.objectNum = objectNum;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
