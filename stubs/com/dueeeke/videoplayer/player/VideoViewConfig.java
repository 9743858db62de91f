/* Stand-in for DKPlayer (com.dueeeke.videoplayer): process-wide player settings, built once and handed to VideoViewManager. */
package com.dueeeke.videoplayer.player;

public class VideoViewConfig {

    final boolean mEnableParallelPlay;
    final boolean mPlayOnMobileNetwork;

    private VideoViewConfig(Builder builder) {
        mEnableParallelPlay = builder.mEnableParallelPlay;
        mPlayOnMobileNetwork = builder.mPlayOnMobileNetwork;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isEnableParallelPlay() {
        return mEnableParallelPlay;
    }

    public boolean isPlayOnMobileNetwork() {
        return mPlayOnMobileNetwork;
    }

    public static final class Builder {
        private boolean mEnableParallelPlay;
        private boolean mPlayOnMobileNetwork;

        /**
         * true lets several VideoViews play at once; false pauses the one playing when another starts.
         */
        public Builder setEnableParallelPlay(boolean enableParallelPlay) {
            mEnableParallelPlay = enableParallelPlay;
            return this;
        }

        public Builder setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
            mPlayOnMobileNetwork = playOnMobileNetwork;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
