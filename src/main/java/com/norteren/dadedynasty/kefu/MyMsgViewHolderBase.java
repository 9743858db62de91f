package com.norteren.dadedynasty.kefu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.norteren.dadedynasty.R;

/**
 * A chat bubble of the customer-service chat, drawn for one message of the adapter's list. The
 * row (layout nim_message_item) holds the sender's name and avatar on the side the message comes
 * from and, in its content box, the holder's own layout (getContentResId), inflated once
 * (inflateContentView) and filled for each message (bindContentView). The box gets the left or
 * right bubble background unless the holder returns 0 and draws its own. A tap on the box calls
 * onItemClick; a long press copies the message text.
 */
public abstract class MyMsgViewHolderBase {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;

    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (message == null || TextUtils.isEmpty(message.getContent())) {
                return false;
            }
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getContent()));
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
            return true;
        }
    };

    public MyMsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** The layout of the bubble's content. */
    protected abstract int getContentResId();

    /** Looks up the content's views, once per row. */
    protected abstract void inflateContentView();

    /** Fills the content for the current message. */
    protected abstract void bindContentView();

    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    /** A tap on the bubble; nothing by default. */
    protected void onItemClick() {
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    /**
     * The row for the message: convertView again when this holder class made it, else a new
     * one.
     */
    public View getView(View convertView, ViewGroup parent, IMMessage message) {
        this.context = parent.getContext();
        this.message = message;
        if (convertView == null || convertView.getTag(R.id.nim_message_item_content) != getClass()) {
            view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
            view.setTag(R.id.nim_message_item_content, getClass());
            contentContainer = (FrameLayout) view.findViewById(R.id.nim_message_item_content);
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        } else {
            view = convertView;
            contentContainer = (FrameLayout) view.findViewById(R.id.nim_message_item_content);
        }
        inflateContentView();
        boolean received = isReceivedMessage();
        view.findViewById(R.id.nim_message_item_avatar_left).setVisibility(received ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.nim_message_item_avatar_right).setVisibility(received ? View.GONE : View.VISIBLE);
        TextView name = (TextView) view.findViewById(R.id.nim_message_item_name);
        name.setText(message.getFromNick() == null ? message.getFromAccount() : message.getFromNick());
        name.setVisibility(received ? View.VISIBLE : View.GONE);
        ((LinearLayout) view.findViewById(R.id.nim_message_item_body)).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
        int background = received ? leftBackground() : rightBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(longClickListener);
        bindContentView();
        return view;
    }
}
