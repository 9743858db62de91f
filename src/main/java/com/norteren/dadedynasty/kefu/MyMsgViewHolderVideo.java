/*
 * Shows a video message's cover and its length as mm:ss, and on a tap asks the system for an app
 * that views video. Both steps read the message's VideoAttachment and do nothing without one. The
 * cover comes from the local thumbnail file if it exists, else the thumbnail URL, else the logo.
 * The tap prefers the local video file over its URL, the same order the other media holders use.
 */
package com.norteren.dadedynasty.kefu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.norteren.dadedynasty.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

/**
 * A video message: its cover and length; a tap hands the video to a player app.
 */
public class MyMsgViewHolderVideo extends MyMsgViewHolderBase {

    private ImageView coverIv;
    private TextView durationTv;

    public MyMsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_video;
    }

    @Override
    protected void inflateContentView() {
        coverIv = (ImageView) findViewById(R.id.nim_message_item_thumb);
        durationTv = (TextView) findViewById(R.id.nim_message_item_video_duration);
    }

    @Override
    protected void bindContentView() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        // Truncates to whole seconds, then splits into minutes and seconds: 125400 gives 125 s,
        // shown as 02:05. Minutes keep counting past an hour, so 3700 s shows 61:40.
        long seconds = attachment.getDuration() / 1000;
        durationTv.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        String thumb = attachment.getThumbPath();
        // A thumbnail path counts only while its file is still on disk.
        if (!TextUtils.isEmpty(thumb) && new File(thumb).exists()) {
            Picasso.with(context).load(new File(thumb)).error(R.mipmap.logo_03).into(coverIv);
        } else if (!TextUtils.isEmpty(attachment.getThumbUrl())) {
            Picasso.with(context).load(attachment.getThumbUrl()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(coverIv);
        } else {
            coverIv.setImageResource(R.mipmap.logo_03);
        }
    }

    @Override
    protected void onItemClick() {
        VideoAttachment attachment = (VideoAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        // A file URI when the local video exists, else the parsed URL. With neither, uri is null
        // and the tap ends.
        Uri uri = !TextUtils.isEmpty(attachment.getPath()) && new File(attachment.getPath()).exists()
                ? Uri.fromFile(new File(attachment.getPath()))
                : TextUtils.isEmpty(attachment.getUrl()) ? null : Uri.parse(attachment.getUrl());
        if (uri == null) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*"));
        } catch (ActivityNotFoundException e) {
            // no player app on the device
        }
    }
}
