/*
 * Wraps the system InputMethodManager to show, hide or toggle the soft keyboard. Each public
 * method first resolves the manager through getManager. When the context or the target view is
 * null, the method silently returns, so callers need no null checks of their own.
 */
package com.nortatec.lib.basekit;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    /**
     * A null context gives null, and every public method treats that as "do nothing".
     */
    private static InputMethodManager getManager(Context context) {
        if (context == null) {
            return null;
        }
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 弹出软键盘
     */
    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager imm = getManager(context);
        if (imm == null || editText == null) {
            return;
        }
        // The field is made focusable and focused first because showSoftInput acts on the view
        // that holds input focus; an unfocused field would not get the keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = getManager(context);
        if (imm == null || view == null) {
            return;
        }
        // Only the view's window token is used, so any view attached to the same window can close
        // the keyboard; a view not attached to a window has a null token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 切换软键盘显示状态
     */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = getManager(context);
        if (imm == null) {
            return;
        }
        // With an Activity that has a focused view, the toggle is bound to that view's window; in
        // every other case the global toggle is used.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            imm.toggleSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
