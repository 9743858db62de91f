package com.nortatec.app.svideo.bean;

/**
 * Sent when a detail page closes: the position it ended on and the list type (client tag) it
 * belongs to, so that list can scroll to the same item.
 */
public class SmallVideoDetailBackBean {

    private final int position;
    private final int type;

    public SmallVideoDetailBackBean(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
