/*
 * Shows app-wide prompt dialogs from static methods and keeps at most one of them open through a
 * single shared AlertDialog field. Overloads that take resource ids or fewer arguments resolve
 * strings with context.getString and fall through to one of three builders: a one-button prompt, a
 * two-button prompt, or an item list. Each builder calls dismiss() first, so a new prompt replaces
 * the old one. Each also registers CLEAR_ON_DISMISS, which nulls the field once that exact dialog
 * closes. showMessage chooses between a short toast and a prompt.
 */
package com.nortatec.app.svideo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.nortatec.app.svideo.R;
import com.nortatec.lib.basekit.ToastUtils;

public class SVDialog {

    /**
     * Static, so it is shared by every caller and screen; while set, it keeps a reference to the
     * dialog and so to the Context it was built with.
     */
    private static AlertDialog dialog;

    /**
     * Clears the field only when the closing dialog is the one still stored. Each builder
     * dismisses the old dialog and then assigns a new one, and the old dialog's dismiss callback
     * is delivered later through its handler. Without the identity check, that late callback would
     * null out the replacement.
     */
    private static final DialogInterface.OnDismissListener CLEAR_ON_DISMISS = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface d) {
            if (dialog == d) {
                dialog = null;
            }
        }
    };

    /**
     * A true shortToast shows the message as a short toast and leaves any open prompt untouched;
     * false opens a cancelable one-button prompt with the default confirm label.
     */
    public static void showMessage(Context context, String message, boolean shortToast, boolean isDie) {
        if (shortToast) {
            ToastUtils.shortToast(message);
        } else {
            showMessagePrompt(context, message);
        }
    }

    public static void showMessagePrompt(Context context, String message) {
        showMessagePrompt(context, message, null);
    }

    public static void showMessagePrompt(Context context, @StringRes int messageId) {
        showMessagePrompt(context, context.getString(messageId), null);
    }


    /**
     * Passes an empty label, which the five-argument version replaces with R.string.confirm, and
     * leaves the prompt cancelable.
     */
    public static void showMessagePrompt(Context context, String message, DialogInterface.OnClickListener confirmListener) {
        showMessagePrompt(context, message, "", confirmListener, true);
    }

    /**
     * 展示消息弹窗
     */
    public static void showMessagePrompt(Context context, @StringRes int messageId, @StringRes int confirmId, DialogInterface.OnClickListener confirmListener) {
        // 0 is never a valid resource id, so it stands for the default label here; getString(0)
        // would otherwise throw Resources.NotFoundException.
        if (confirmId == 0) {
            confirmId = R.string.confirm;
        }
        showMessagePrompt(context, context.getString(messageId), context.getString(confirmId), confirmListener, true);
    }

    /**
     * Delegates with confirmId 0 so the default confirm label is used while cancelable stays in
     * the caller's hands.
     */
    public static void showMessagePrompt(Context context, @StringRes int messageId, DialogInterface.OnClickListener confirmListener, boolean cancelable) {
        showMessagePrompt(context, messageId, 0, confirmListener, cancelable);
    }


    public static void showMessagePrompt(Context context, @StringRes int messageId, @StringRes int confirmId, DialogInterface.OnClickListener confirmListener, boolean cancelable) {
        if (confirmId == 0) {
            confirmId = R.string.confirm;
        }
        showMessagePrompt(context, context.getString(messageId), context.getString(confirmId), confirmListener, cancelable);
    }


    /**
     * One-button builder: an empty or null positiveStr falls back to R.string.confirm. show() both
     * creates and displays the dialog, so the field holds a visible dialog when this returns.
     */
    public static void showMessagePrompt(Context context, String message, String positiveStr, DialogInterface.OnClickListener confirmListener, boolean cancelable) {
        dismiss();
        if (TextUtils.isEmpty(positiveStr)) {
            positiveStr = context.getString(R.string.confirm);
        }

        dialog = new AlertDialog.Builder(context).setTitle(R.string.prompt)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveStr, confirmListener)
                .setOnDismissListener(CLEAR_ON_DISMISS)
                .show();
    }


    public static void showMessagePrompt(Context context, @StringRes int messageId, DialogInterface.OnClickListener confirmClick) {
        showMessagePrompt(context, context.getString(messageId), confirmClick);
    }


    public static void showMessagePrompt(Context context, @StringRes int messageId, DialogInterface.OnClickListener confirmClick, DialogInterface.OnClickListener cancelClick) {
        showMessagePrompt(context, context.getString(messageId), confirmClick, cancelClick);
    }


    /**
     * Defaults to cancelable, so a back press or an outside tap closes the prompt without calling
     * either click listener.
     */
    public static void showMessagePrompt(Context context, String message, DialogInterface.OnClickListener confirmClick, DialogInterface.OnClickListener cancelClick) {
        showMessagePrompt(context, message, confirmClick, cancelClick, true);
    }


    public static void showMessagePrompt
            (Context context, @StringRes int messageId
                    , DialogInterface.OnClickListener confirmClick, DialogInterface.OnClickListener cancelClick, boolean cancelable) {
        showMessagePrompt(context, context.getString(messageId), confirmClick, cancelClick, cancelable);
    }


    public static void showMessagePrompt
            (Context context, String message
                    , DialogInterface.OnClickListener confirmClick, DialogInterface.OnClickListener cancelClick, boolean cancelable) {
        // cancelClick goes on the negative button labelled R.string.cancel, and confirmClick on
        // the positive button labelled R.string.confirm.
        showMessagePrompt(context, message
                , R.string.cancel, cancelClick
                , R.string.confirm, confirmClick
                , cancelable);
    }


    /**
     * Every id is resolved directly, so unlike the one-button overloads a 0 id gets no default
     * label here.
     */
    public static void showMessagePrompt
            (Context context, @StringRes int messageId
                    , @StringRes int confirmId, DialogInterface.OnClickListener confirmClick
                    , @StringRes int cancelId, DialogInterface.OnClickListener cancelClick
                    , boolean cancelable) {
        showMessagePrompt(context, context.getString(messageId)
                , context.getString(confirmId), confirmClick
                , context.getString(cancelId), cancelClick
                , cancelable);
    }


    public static void showMessagePrompt
            (Context context, String message
                    , @StringRes int confirmId, DialogInterface.OnClickListener confirmClick
                    , @StringRes int cancelId, DialogInterface.OnClickListener cancelClick
                    , boolean cancelable) {
        showMessagePrompt(context, message
                , context.getString(confirmId), confirmClick
                , context.getString(cancelId), cancelClick
                , cancelable);
    }

    /**
     * confirmText and cancelText hold label text, not resource ids. The first pair becomes the
     * negative button and the second pair the positive button.
     */
    public static void showMessagePrompt
            (Context context, String message
                    , String confirmText, DialogInterface.OnClickListener confirmClick
                    , String cancelText, DialogInterface.OnClickListener cancelClick
                    , boolean cancelable) {
        // Built with create() instead of show() so the window animation can be set before the
        // dialog first appears; the window is null-checked before its attributes are changed.
        dismiss();
        dialog = new AlertDialog.Builder(context).setTitle(R.string.prompt)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(confirmText, confirmClick)
                .setPositiveButton(cancelText, cancelClick)
                .setOnDismissListener(CLEAR_ON_DISMISS)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }
        dialog.show();
    }

    /**
     * Shows a plain list with no title or buttons; confiClick gets the tapped item's index as its
     * which argument, and picking an item closes the dialog.
     */
    public static void showMessagePrompt(Context context, String[] items, DialogInterface.OnClickListener confiClick) {
        dismiss();
        dialog = new AlertDialog.Builder(context).setItems(items, confiClick)
                .setOnDismissListener(CLEAR_ON_DISMISS).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        }
        dialog.show();
    }

    /**
     * 关闭Dialog
     */
    public static void dismiss() {
        // The field is cleared by the dismiss listener, so isShowing() keeps reporting the real
        // state of the last dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dialog是否在显示
     *
     * @return Dialog是否在显示
     */
    public static boolean isShowing() {
        // Returns false both before any prompt was shown and after the last one closed, whether
        // through dismiss(), a button or cancelling.
        return dialog != null && dialog.isShowing();
    }
}
