/*
 * Shows a picture message and opens it full screen on a tap. source() picks the path for both
 * steps: the local file while it is still on disk, else the URL, or null without an attachment.
 * bindContentView loads that path with Picasso, and the app logo shows when there is no source or
 * loading fails. onItemClick passes the same path as a one-item list to PhotoViewActivity.
 */
package com.norteren.dadedynasty.kefu;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.norteren.dadedynasty.GoodsDetail.PhotoViewActivity;
import com.norteren.dadedynasty.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * A picture message: the picture (the local file when there is one, else its URL); a tap opens it
 * in the photo viewer.
 */
public class MyMsgViewHolderPicture extends MyMsgViewHolderBase {

    private ImageView thumbnail;

    public MyMsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_picture;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (ImageView) findViewById(R.id.nim_message_item_thumb);
    }

    @Override
    protected void bindContentView() {
        String source = source();
        if (TextUtils.isEmpty(source)) {
            thumbnail.setImageResource(R.mipmap.logo_03);
        } else if (source.startsWith("/")) {
            Picasso.with(context).load(new File(source)).error(R.mipmap.logo_03).into(thumbnail);
        } else {
            Picasso.with(context).load(source).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(thumbnail);
        }
    }

    private String source() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        if (attachment == null) {
            return null;
        }
        // A stored path whose file was deleted falls back to the URL.
        if (!TextUtils.isEmpty(attachment.getPath()) && new File(attachment.getPath()).exists()) {
            return attachment.getPath();
        }
        return attachment.getUrl();
    }

    @Override
    protected void onItemClick() {
        String source = source();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(source.startsWith("/") ? "file://" + source : source);
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putStringArrayListExtra("PicResources", pictures);
        context.startActivity(intent);
    }
}
