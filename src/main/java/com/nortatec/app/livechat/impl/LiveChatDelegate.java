/*
 * Forwards share and closeLiveFloatingWindow to a replaceable LiveChatImpl held by one shared
 * delegate. The delegate starts with LiveChatComImpl, and setLiveChatImpl swaps in another
 * implementation for every later call.
 */
package com.nortatec.app.livechat.impl;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.nortatec.app.livechat.bean.ShareInfoModel;

public class LiveChatDelegate {

    private LiveChatImpl mLiveChatImpl;

    private LiveChatDelegate() {
        mLiveChatImpl = new LiveChatComImpl();
    }

    public static LiveChatDelegate getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Passing null turns both forwarding methods into silent no-ops because of their null checks.
     */
    public void setLiveChatImpl(LiveChatImpl liveChatImpl) {
        this.mLiveChatImpl = liveChatImpl;
    }

    public void share(Context context, FragmentManager fragmentManager, ShareInfoModel shareInfo, LiveChatCallback callback) {
        if (null != mLiveChatImpl) {
            mLiveChatImpl.share(context, fragmentManager, shareInfo, callback);
        }
    }

    public void closeLiveFloatingWindow() {
        if (null != mLiveChatImpl) {
            mLiveChatImpl.closeLiveFloatingWindow();
        }
    }

    /**
     * Holder defers creating the delegate until getInstance is first called.
     */
    private static class Holder {
        private static LiveChatDelegate INSTANCE = new LiveChatDelegate();
    }
}
