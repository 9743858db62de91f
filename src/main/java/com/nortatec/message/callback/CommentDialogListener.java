/*
 * Callbacks from a comment dialog: switch the shown fragment by tag, or report dismissal.
 */
package com.nortatec.message.callback;

public interface CommentDialogListener {

    /**
     * 条目切换
     */
    void changeFragment(String fragmentTag);

    void onDismiss();

}
