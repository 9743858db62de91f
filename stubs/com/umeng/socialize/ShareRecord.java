/*
 * Stand-in for the UMeng share SDK (no such class in the SDK): what the share stand-in received.
 * UMShareAPI keeps one per share handed to a platform (ShareAction.share) and one per share board
 * opened (ShareAction.open, platform null), so tests can read what the app shared and how the
 * platform answered.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.Collections;
import java.util.List;

public final class ShareRecord {

    private final SHARE_MEDIA platform;
    private final BaseMediaObject media;
    private final String text;
    private final List<SHARE_MEDIA> displayList;
    private final String activityName;
    private final String appId;
    private final boolean installed;
    private final UMShareAPI.Reply reply;
    private final long time = System.currentTimeMillis();

    ShareRecord(SHARE_MEDIA platform, BaseMediaObject media, String text, List<SHARE_MEDIA> displayList,
                String activityName, String appId, boolean installed, UMShareAPI.Reply reply) {
        this.platform = platform;
        this.media = media;
        this.text = text;
        this.displayList = Collections.unmodifiableList(displayList);
        this.activityName = activityName;
        this.appId = appId;
        this.installed = installed;
        this.reply = reply;
    }

    /** The platform shared to; null for an opened share board. */
    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public boolean isBoard() {
        return platform == null;
    }

    /** The UMWeb, UMImage or UMMin handed over, or null. */
    public BaseMediaObject getMedia() {
        return media;
    }

    /** Plain text given with withText, or null. */
    public String getText() {
        return text;
    }

    /** The platforms offered on a share board (empty for a direct share). */
    public List<SHARE_MEDIA> getDisplayList() {
        return displayList;
    }

    /** Class name of the activity the share was started from. */
    public String getActivityName() {
        return activityName;
    }

    /** App id registered in PlatformConfig for the platform at share time, or null. */
    public String getAppId() {
        return appId;
    }

    /** Whether the platform's client counted as installed. */
    public boolean isInstalled() {
        return installed;
    }

    /** How the platform answered (ERROR when its client is not installed); null for a board. */
    public UMShareAPI.Reply getReply() {
        return reply;
    }

    public long getTime() {
        return time;
    }

    /** The link of a UMWeb, the fallback page of a UMMin, or the source of a UMImage. */
    public String getUrl() {
        if (media instanceof UMWeb) {
            return ((UMWeb) media).getUrl();
        } else if (media instanceof UMMin) {
            return ((UMMin) media).getWebpageUrl();
        } else if (media instanceof UMImage) {
            return ((UMImage) media).getSource();
        }
        return null;
    }

    public String getTitle() {
        return media == null ? null : media.getTitle();
    }

    public String getDescription() {
        return media == null ? null : media.getDescription();
    }

    /** Source of the thumbnail image, or null. */
    public String getThumb() {
        return media == null || media.getThumbImage() == null ? null : media.getThumbImage().getSource();
    }

    @Override
    public String toString() {
        return "ShareRecord{" + (platform == null ? "board " + displayList : platform) + ", media=" + media
                + ", text=" + text + ", from=" + activityName + ", reply=" + reply + "}";
    }
}
