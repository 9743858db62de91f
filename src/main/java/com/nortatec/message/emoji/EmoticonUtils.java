/*
 * Turns emoticon codes inside text into inline images. Each overload runs EmoticonManager's
 * pattern over the text, asks EmoticonManager for a drawable per match through
 * getEmoticonDrawable, scales it to a fifth of its intrinsic size, and covers the match with a
 * bottom-aligned ImageSpan; matches with no drawable stay as plain text. One overload builds a new
 * SpannableString from a String, the other two set spans on an Editable in place, either over the
 * whole text or only inside a given range.
 */
package com.nortatec.message.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;

public class EmoticonUtils {

    /**
     * Factor for intrinsic width and height; a 100x80 drawable is bounded to 20x16.
     */
    private static final float SMALL_SCALE = 0.2f;

    /**
     * 解析出文本中的表情string，替换成相应的表情图片
     */
    public static SpannableString replaceEmoticons(Context context, String text) {
        // Null text yields an empty span string instead of failing in the matcher.
        if (text == null) {
            return new SpannableString("");
        }
        Matcher matcher = EmoticonManager.getPattern().matcher(text);
        SpannableString spannableString = new SpannableString(text);
        while (matcher.find()) {
            String string = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            Drawable drawable = getEmoticonDrawable(context, string, SMALL_SCALE);
            if (drawable == null) {
                continue;
            }
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // Exclusive at both ends, so text typed right before or after the code is not pulled
            // into the image span.
            spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 解析出文本中的表情string，替换成相应的表情图片
     */
    public static void replaceEmoticons(Context context, Editable editable) {
        // Matches the Editable itself, so match offsets are already editable offsets; spans
        // already present are kept and each call adds a new ImageSpan per match.
        Matcher matcher = EmoticonManager.getPattern().matcher(editable);
        while (matcher.find()) {
            String string = matcher.group();
            int start = matcher.start();
            int end = matcher.end();
            Drawable drawable = getEmoticonDrawable(context, string, SMALL_SCALE);
            if (drawable == null) {
                continue;
            }
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            editable.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 解析出文本中指定区间内的表情string，替换成相应的表情图片
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // Does nothing when count is zero or less or the range runs past the end; with length 10,
        // start 8, count 3, 11 exceeds 10 and the call is skipped. Only codes wholly inside the
        // range are found.
        if (count > 0 && editable.length() >= (count + start)) {
            CharSequence charSequence = editable.subSequence(start, start + count);
            Matcher matcher = EmoticonManager.getPattern().matcher(charSequence);
            while (matcher.find()) {
                //匹配位置相对于子序列，需加上start换算为editable中的位置
                int s = start + matcher.start();
                int e = start + matcher.end();
                // The shifted range holds the same characters as the match, so this is the matched
                // code.
                String emoticonString = editable.subSequence(s, e).toString();
                Drawable drawable = getEmoticonDrawable(context, emoticonString, SMALL_SCALE);
                if (drawable == null) {
                    continue;
                }
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                editable.setSpan(imageSpan, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 给表情drawable设置对应的宽高
     */
    private static Drawable getEmoticonDrawable(Context context, String text, float scale) {
        // Null when the text has no known drawable; bounds are set only on a found one, and
        // callers skip null.
        Drawable drawable = EmoticonManager.getEmoticonDrawable(context, text);
        if (drawable != null) {
            // Casts truncate, so an intrinsic size under 5 pixels becomes 0, e.g. 4 * 0.2 = 0.8
            // gives 0.
            drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * scale), (int)(drawable.getIntrinsicHeight() * scale));
        }
        return drawable;
    }
}
