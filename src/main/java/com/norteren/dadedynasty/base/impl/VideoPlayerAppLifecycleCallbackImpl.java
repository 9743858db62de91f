/*
 * Sets the global player configuration on VideoViewManager at startup, after the base onCreate,
 * turning on parallel play so more than one video view may play at the same time.
 */
package com.norteren.dadedynasty.base.impl;

import android.app.Application;

import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.norteren.dadedynasty.base.BaseApplicationLifecycleCallbackImpl;

public class VideoPlayerAppLifecycleCallbackImpl extends BaseApplicationLifecycleCallbackImpl {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        //播放器配置，注意：此为全局配置
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setEnableParallelPlay(true)//开启并播
                .build());
    }

}
