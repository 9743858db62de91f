/* Stand-in for DKPlayer (com.dueeeke.videoplayer): holds the global config, the "play on mobile network" switch and, without
 * parallel play, the one VideoView allowed to play. */
package com.dueeeke.videoplayer.player;

import java.lang.ref.WeakReference;

public class VideoViewManager {

    private static volatile VideoViewConfig sConfig;
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private boolean mPlayOnMobileNetwork;
    private WeakReference<VideoView> mCurrent;

    private VideoViewManager() {
        mPlayOnMobileNetwork = getConfig().isPlayOnMobileNetwork();
    }

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public static void setConfig(VideoViewConfig config) {
        if (config != null) {
            sConfig = config;
            INSTANCE.mPlayOnMobileNetwork = config.isPlayOnMobileNetwork();
        }
    }

    public static VideoViewConfig getConfig() {
        if (sConfig == null) {
            sConfig = VideoViewConfig.newBuilder().build();
        }
        return sConfig;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        mPlayOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return mPlayOnMobileNetwork;
    }

    /**
     * Called by a VideoView that starts playing. Without parallel play the previous one is paused.
     */
    void onStartPlaying(VideoView videoView) {
        VideoView previous = mCurrent == null ? null : mCurrent.get();
        mCurrent = new WeakReference<>(videoView);
        if (previous != null && previous != videoView && !getConfig().isEnableParallelPlay()) {
            previous.pause();
        }
    }

    void onReleased(VideoView videoView) {
        if (mCurrent != null && mCurrent.get() == videoView) {
            mCurrent = null;
        }
    }

    public VideoView getCurrentVideoView() {
        return mCurrent == null ? null : mCurrent.get();
    }
}
