package com.norteren.dadedynasty.jpush;

/**
 * A number of likes of a live room, as fed to its like animation (LiveLikeAnimateManager).
 */
public class LiveLikeBean {

    private final int likeNumber;

    public LiveLikeBean(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }
}
