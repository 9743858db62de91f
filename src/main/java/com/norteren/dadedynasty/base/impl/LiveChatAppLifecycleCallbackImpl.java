package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.nortatec.app.livechat.impl.LiveChatDelegate;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;
import com.norteren.dadedynasty.manager.LiveChatManager;

/**
 * Hands the app's live chat handler (share, floating window) to the live chat library.
 */
public class LiveChatAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        LiveChatDelegate.getInstance().setLiveChatImpl(new LiveChatManager());
    }
}
