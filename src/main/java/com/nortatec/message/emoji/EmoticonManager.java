/*
 * Maps emoticon texts to their drawables through a shared, read-once static list: a text's
 * position in the list is its index, and the index picks a drawable resource by name. Callers must
 * run init, or the text lookup that runs it, before any index lookup, since until then the list is
 * empty and every index is out of range.
 */
package com.nortatec.message.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nortatec.lib.basekit.ResourcesUtils;
import com.nortatec.message.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 表情表：表情文本（如 "[微笑]"）来自字符串数组 message_emoticon_texts，第 i 个表情的图片是
 * drawable message_emoji_ii（两位序号）。init 读一次表，之后按序号或文本取表情。
 */
public class EmoticonManager {

    private static final String DRAWABLE_PREFIX = "message_emoji_";

    /**
     * An emoticon is a name in square brackets, e.g. "[微笑]".
     */
    private static final Pattern PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Starts as the immutable empty list, which init's isEmpty check reads as not loaded yet; an
     * empty resource array leaves it empty, so init then rereads on every call.
     */
    private static List<String> sEmoticonTexts = Collections.emptyList();

    /**
     * Reads the emoticon table once; later calls keep the table already read.
     */
    public static synchronized void init(Context context) {
        // A null context returns without loading, leaving the table empty so later lookups give ""
        // or null.
        if (!sEmoticonTexts.isEmpty() || context == null) {
            return;
        }
        String[] texts = context.getResources().getStringArray(R.array.message_emoticon_texts);
        List<String> list = new ArrayList<>();
        Collections.addAll(list, texts);
        sEmoticonTexts = Collections.unmodifiableList(list);
    }

    public static Pattern getPattern() {
        return PATTERN;
    }

    public static int getEmoticonCount() {
        return sEmoticonTexts.size();
    }

    /**
     * 第 index 个表情的文本；越界返回空字符串
     */
    public static String getEmoticonText(int index) {
        if (index < 0 || index >= sEmoticonTexts.size()) {
            return "";
        }
        return sEmoticonTexts.get(index);
    }

    /**
     * 第 index 个表情的图片；越界或没有图片返回 null
     */
    public static Drawable getEmoticonDrawable(Context context, int index) {
        if (context == null || index < 0 || index >= sEmoticonTexts.size()) {
            return null;
        }
        // The index is zero-padded to two digits, e.g. index 7 gives message_emoji_07; from index
        // 100 up the name grows to three digits.
        int resId = ResourcesUtils.getDrawableId(context, DRAWABLE_PREFIX + String.format("%02d", index));
        // An id of 0 is treated as no such drawable, so a text without a matching image gives null
        // rather than an exception.
        if (resId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * 表情文本对应的图片；不是表中的表情返回 null
     */
    public static Drawable getEmoticonDrawable(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Loads the table on demand so text lookup works even when init was never called.
        init(context);
        // indexOf gives -1 for an unknown text, which the index overload's range check turns into
        // null; with duplicate texts the first index wins.
        return getEmoticonDrawable(context, sEmoticonTexts.indexOf(text));
    }
}
