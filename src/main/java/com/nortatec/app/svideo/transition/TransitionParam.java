/*
 * Immutable rectangle of four px ints, passed through a Parcel so the receiving page can start its
 * view on the source item. A width or height of 0 or less makes TransitionController skip the
 * animation.
 */
package com.nortatec.app.svideo.transition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the tapped list item sat on screen (px), so the detail page can open growing out of it.
 */
public class TransitionParam implements Parcelable {

    /**
     * left and top are screen coordinates from getLocationOnScreen, not offsets within a parent.
     */
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    /**
     * No range checks are made, so a negative left or top is kept, for example for an item partly
     * scrolled off the top.
     */
    public TransitionParam(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Reads in the same order writeToParcel writes: left, top, width, height.
     */
    protected TransitionParam(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransitionParam> CREATOR = new Creator<TransitionParam>() {
        @Override
        public TransitionParam createFromParcel(Parcel in) {
            return new TransitionParam(in);
        }

        @Override
        public TransitionParam[] newArray(int size) {
            return new TransitionParam[size];
        }
    };
}
