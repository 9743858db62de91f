/*
 * Contract that LiveChatDelegate forwards to, so an app can plug in its own sharing and
 * floating-window handling.
 */
package com.nortatec.app.livechat.impl;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.nortatec.app.livechat.bean.ShareInfoModel;

public interface LiveChatImpl {
    void share(Context context, FragmentManager fragmentManager, ShareInfoModel shareInfo, LiveChatCallback callback);
    void closeLiveFloatingWindow();
}
