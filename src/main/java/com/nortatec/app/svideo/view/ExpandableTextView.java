/*
 * Shows text folded to two lines with a clickable tip appended. The displayed spannable is rebuilt
 * from the stored originText whenever the text, tips, fold state or width change. setText only
 * stores the original and calls rebuild. rebuild measures with StaticLayout using the view's own
 * paint, then writes its result through super.setText with updating set, so that write is not
 * taken as new text. Width is known only after layout, so a width change posts a rebuild.
 */
package com.nortatec.app.svideo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text folded to two lines with a clickable tip at its end: the fold tip (e.g. "展开") while folded
 * and the text is cut, the expand tip (e.g. "收起") while expanded. With alwaysShowTip the fold tip
 * is shown even when the text fits. A click on the tip goes to the OnExpandableTextClickListener;
 * set the view itself as listener to make the tip toggle folding.
 */
public class ExpandableTextView extends AppCompatTextView implements OnExpandableTextClickListener {

    private static final int FOLDED_LINES = 2;
    private static final String ELLIPSIS = "…";

    /**
     * Fields get their values only after the superclass constructor, so this is false while
     * TextView's constructor runs. Any setText made then goes straight to the superclass.
     */
    private boolean initialized;
    private CharSequence originText = "";
    private String expandText = "收起";
    private String foldText = "展开";
    private boolean alwaysShowTip;
    private boolean expand;
    private boolean updating;
    private final int tipColor = Color.WHITE;
    private OnExpandableTextClickListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized = true;
        // Text from XML was set during the superclass constructor and bypassed originText, so it
        // is copied here.
        CharSequence xmlText = getText();
        originText = xmlText == null ? "" : xmlText;
        // LinkMovementMethod is what makes the ClickableSpan tip respond to taps; the transparent
        // highlight hides the tap highlight.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // updating is true only during rebuild's own write. Without this check, rebuild would
        // overwrite originText with the folded display text.
        if (!initialized || updating) {
            super.setText(text, type);
            return;
        }
        originText = text == null ? "" : text;
        rebuild();
    }

    public void setExpandText(String expandText) {
        this.expandText = expandText == null ? "" : expandText;
        rebuild();
    }

    public void setFoldText(String foldText) {
        this.foldText = foldText == null ? "" : foldText;
        rebuild();
    }

    public void setAlwaysShowTip(boolean alwaysShowTip) {
        this.alwaysShowTip = alwaysShowTip;
        rebuild();
    }

    public void setOnExpandableTextClickListener(OnExpandableTextClickListener listener) {
        this.listener = listener;
    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Back to the folded state.
     */
    public void reset() {
        expand = false;
        rebuild();
    }

    /**
     * The view as its own listener: the tip toggles between folded and expanded.
     */
    @Override
    public void onExpandableTextClick(View view) {
        expand = !expand;
        rebuild();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes line wrapping, so height-only changes skip the rebuild. The rebuild
        // is posted, so its setText runs after the current layout pass.
        if (w != oldw) {
            post(this::rebuild);
        }
    }

    private void rebuild() {
        if (!initialized) {
            return;
        }
        SpannableStringBuilder display = new SpannableStringBuilder();
        // This is the width left for text. Before layout it is zero or below, and the branch below
        // then shows the whole text.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (expand) {
            display.append(originText);
            appendTip(display, expandText);
        } else if (width <= 0 || fits(originText, width)) {
            display.append(originText);
            if (alwaysShowTip) {
                appendTip(display, foldText);
            }
        } else {
            // Example: the text wraps to four lines. cutToFit keeps the longest start that,
            // together with "… 展开", still fits two lines, and the ellipsis and tip follow it.
            CharSequence cut = cutToFit(width);
            display.append(cut).append(ELLIPSIS);
            appendTip(display, foldText);
        }
        // The finally block resets the flag even if setText throws; otherwise every later setText
        // would be ignored.
        updating = true;
        try {
            super.setText(display, BufferType.SPANNABLE);
        } finally {
            updating = false;
        }
    }

    private boolean fits(CharSequence text, int width) {
        return makeLayout(text, width).getLineCount() <= FOLDED_LINES;
    }

    /**
     * The longest start of the text that still fits the folded lines together with "… tip".
     */
    private CharSequence cutToFit(int width) {
        Layout layout = makeLayout(originText, width);
        // Starts at the end of the second line of the uncut text and drops one char per pass,
        // laying out the text again each time, until the start plus the tail fits.
        int end = layout.getLineEnd(FOLDED_LINES - 1);
        // Matches what rebuild appends: the ellipsis, then appendTip's space and the tip.
        String tail = ELLIPSIS + " " + foldText;
        while (end > 0) {
            CharSequence candidate = originText.subSequence(0, end);
            if (fits(new SpannableStringBuilder(candidate).append(tail), width)) {
                return candidate;
            }
            end--;
        }
        // Reached when even the tail alone needs more than two lines. Only the ellipsis and tip
        // are then shown.
        return "";
    }

    private Layout makeLayout(CharSequence text, int width) {
        TextPaint paint = getPaint();
        // Built with the view's paint, line spacing and font padding, so the line counts match
        // what the TextView will draw.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
    }

    private void appendTip(SpannableStringBuilder builder, String tip) {
        // For an empty tip, neither the space nor a span is added.
        if (tip == null || tip.isEmpty()) {
            return;
        }
        builder.append(' ');
        int start = builder.length();
        builder.append(tip);
        // The span starts after the space, so only the tip text is tappable and restyled.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // With no listener the tip is still styled, but taps do nothing. Passing this view
                // as the listener makes taps toggle folding.
                if (listener != null) {
                    listener.onExpandableTextClick(ExpandableTextView.this);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(tipColor);
                ds.setFakeBoldText(true);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
