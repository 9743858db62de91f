/*
 * A TextView whose constructors all chain to the three-argument one, which installs
 * LinkMovementMethod so that taps on ClickableSpan ranges in its text reach those spans.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description: 可以响应SpannableString中span点击事件的TextView ClickableSpan
 */
public class SpanClickTextView extends AppCompatTextView {

    public SpanClickTextView(Context context) {
        this(context,null);
    }

    public SpanClickTextView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public SpanClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without a link movement method, a ClickableSpan inside plain TextView text never gets
        // its onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
