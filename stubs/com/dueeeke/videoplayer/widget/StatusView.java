/* Stand-in for DKPlayer (com.dueeeke.videoplayer): the message-plus-button overlay a controller shows over the video. */
package com.dueeeke.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The message and button are built in code, with a fixed black background and white text.
 * DKPlayer's StatusView inflates them from its own layout resource instead.
 */
public class StatusView extends LinearLayout {

    private final TextView mMessage;
    private final Button mAction;

    public StatusView(@NonNull Context context) {
        this(context, null);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mAction = new Button(context);
        addView(mAction, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String msg) {
        mMessage.setText(msg);
    }

    public void setButtonTextAndAction(String text, View.OnClickListener listener) {
        mAction.setText(text);
        mAction.setVisibility(VISIBLE);
        mAction.setOnClickListener(listener);
    }

    public void hideActionButton() {
        mAction.setVisibility(GONE);
    }
}
