/*
 * Base dialog fragment for share screens that also serves as the Umeng share result listener.
 * onResult shows a success toast, and success, error and cancel are each forwarded to an optional
 * ShareCallBack, with the platform mapped by ShareUtils.getShareWhere. It owns a weak handler that
 * is created in onCreate and released in onDestroy; its dealMessage hook is empty here. The dialog
 * dismisses itself on pause, and on dismissal it passes the isFinish flag to an optional
 * ShareListener.
 */
package com.nortatec.lib.share.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.handler.JDHandlerInterface;
import com.nortatec.lib.basekit.handler.JDWeakHandler;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.utils.ShareUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseDialogFragment extends DialogFragment implements UMShareListener, JDHandlerInterface {

    ShareCallBack shareCallBack;
    /**
     * This is the value handed to ShareListener.onDismiss; it stays true unless setFinish changes
     * it.
     */
    public boolean isFinish = true;
    Handler mHandler;
    ShareListener shareListener;

    void setShareCallBack(ShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setFinish(boolean finish){
        isFinish = finish;
    }

    /**
     * Used as the log tag in every share callback below, so an override renames those log lines.
     */
    public String getTAG() {
        return BaseDialogFragment.class.getSimpleName();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        L.d(getTAG(), "分享回调 --> onStart: " + share_media.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHandler creates a handler only when none exists, so a repeated onCreate keeps the
        // current one.
        initHandler();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        L.d(getTAG(), "分享回调 --> onResult: " + share_media.getName());
        // The toast appears before the callback runs, on each successful share.
        ToastUtils.shortToast("分享成功");
        if (shareCallBack != null) {
            shareCallBack.onSuccess(ShareUtils.getShareWhere(share_media));
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        L.d(getTAG(), "分享回调 --> onError: " + share_media.getName() + "   throwable: " + throwable.getMessage());
        if (shareCallBack != null) {
            shareCallBack.onError(ShareUtils.getShareWhere(share_media));
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        L.d(getTAG(), "分享回调 --> onCancel: " + share_media.getName());
        if (shareCallBack != null) {
            shareCallBack.onCancel(ShareUtils.getShareWhere(share_media));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so queued work never
            // reaches a destroyed fragment; the field is then cleared.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void dealMessage(Message msg) {

    }

    private void initHandler() {
        if (mHandler == null) {
            // Constructed with this fragment as its JDHandlerInterface target.
            mHandler = new JDWeakHandler<>(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told on every dismissal, including the one that onPause triggers.
        if(shareListener != null){
            shareListener.onDismiss(isFinish);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as another activity coming to the front, closes the dialog, which then
        // reaches onDismiss and the ShareListener.
        dismiss();
    }
}
