/*
 * Stand-in for the UMeng share SDK: builds one share (platform, content, callback) from an
 * activity. share() hands it to UMShareAPI, the stand-in share target, which records it and
 * answers the callback. open() shows a plain board of the display-list platforms; picking one
 * shares to it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private static final String TAG = "UMShareStandIn";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private String text;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        if (platforms != null) {
            displayList.addAll(Arrays.asList(platforms));
        }
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Hands the share to its platform. Without an activity or a platform nothing is shared. */
    public void share() {
        if (activity == null || platform == null) {
            android.util.Log.w(TAG, "share() without " + (activity == null ? "activity" : "platform") + ", ignored");
            return;
        }
        UMShareAPI.get(activity).share(this);
    }

    /** Shows the share board; the platform picked on it gets the share. */
    public void open(ShareBoardConfig config) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<SHARE_MEDIA> platforms = displayList.isEmpty()
                ? Arrays.asList(SHARE_MEDIA.values()) : new ArrayList<>(displayList);
        UMShareAPI.recordBoard(this, platforms);
        CharSequence[] labels = new CharSequence[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = platforms.get(i).getLabel();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, (dialog, which) -> {
                    dialog.dismiss();
                    setPlatform(platforms.get(which));
                    share();
                });
        if (config != null && config.isCancelButtonVisible()) {
            builder.setNegativeButton("取消", null);
        }
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            boolean center = config != null
                    && config.getShareboardPosition() == ShareBoardConfig.SHAREBOARD_POSITION_CENTER;
            window.setGravity(center ? Gravity.CENTER : Gravity.BOTTOM);
        }
        dialog.show();
    }

    Activity getActivity() {
        return activity;
    }

    SHARE_MEDIA getPlatform() {
        return platform;
    }

    BaseMediaObject getMedia() {
        return media;
    }

    String getText() {
        return text;
    }

    List<SHARE_MEDIA> getDisplayList() {
        return displayList;
    }

    UMShareListener getCallback() {
        return callback;
    }
}
