/*
 * Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, not served): shows a message text in
 * a text view, with its emoticon tags ("[微笑]"). The UIKit draws the tags as its emoticon
 * pictures; the stand-in has none, so a tag stays as written.
 */
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

public final class MoonUtil {

    private MoonUtil() {
    }

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(new SpannableString(value == null ? "" : value));
        }
    }
}
