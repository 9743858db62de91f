/*
 * Builds SpannableString values in which the first occurrence of a marker substring gets a style:
 * a foreground colour, a click handler drawn in a colour without underline, or any span object the
 * caller supplies. Each method finds the marker with indexOf, so a later repeat of the marker is
 * never styled, and a marker that is absent leaves the text unstyled. The String form of spanClick
 * wraps the text and hands it to the overload that mutates an existing SpannableString.
 */
package com.nortatec.lib.basekit;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class SpannableUtils {

    /**
     * An empty value gives an empty result and an empty mark gives an unstyled copy; for example
     * value "Total: 42" with mark "42" gives start 7 and end 9, so only "42" is coloured.
     */
    public static SpannableString spanColor(String value, String mark, @ColorInt int markColor) {
        if (TextUtils.isEmpty(value)) {
            return new SpannableString("");
        }

        if (TextUtils.isEmpty(mark)) {
            return new SpannableString(value);
        }

        SpannableString spannableString = new SpannableString(value);
        int start = value.indexOf(mark);
        int end = start + mark.length();
        if (start >= 0 && start < value.length()) {
            spannableString.setSpan(new ForegroundColorSpan(markColor), start, end, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static SpannableString spanClick(String value, String mark, @ColorInt final int
            markColor, final View.OnClickListener onClickListener) {
        SpannableString spannableString = new SpannableString(value);
        spanClick(spannableString, mark, markColor, onClickListener);
        return spannableString;
    }

    public static void spanClick(SpannableString spannableString, String mark, @ColorInt final
    int markColor, final View.OnClickListener onClickListener) {
        if (spannableString == null) {
            return;
        }
        String value = spannableString.toString();
        int start = value.indexOf(mark);
        int end = start + mark.length();
        if (start >= 0 && start < value.length()) {
            // onClick forwards to the listener only when one was given, and updateDrawState
            // replaces the default link colour with markColor and turns off the underline.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (onClickListener != null) {
                        onClickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(markColor);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Attaches the caller's span object at the first match of mark; the text is unchanged when
     * there is no match.
     */
    public static void spannable(SpannableString spannableString, Object style, String mark) {
        if (spannableString == null) {
            return;
        }
        String value = spannableString.toString();
        int start = value.indexOf(mark);
        int end = start + mark.length();
        if (start >= 0 && start < value.length()) {
            spannableString.setSpan(style, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
