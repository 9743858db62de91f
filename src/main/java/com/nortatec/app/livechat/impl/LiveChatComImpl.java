/*
 * Default LiveChatImpl that LiveChatDelegate installs when it is constructed; both of its methods
 * return without acting.
 */
package com.nortatec.app.livechat.impl;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.nortatec.app.livechat.bean.ShareInfoModel;

public class LiveChatComImpl implements LiveChatImpl {
    @Override
    public void share(Context context, FragmentManager fragmentManager, ShareInfoModel shareInfo, LiveChatCallback callback) {

    }

    @Override
    public void closeLiveFloatingWindow() {

    }
}
