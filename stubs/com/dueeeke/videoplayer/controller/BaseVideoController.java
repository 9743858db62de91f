/* Stand-in for DKPlayer (com.dueeeke.videoplayer): base of the overlays drawn over a VideoView. It inflates the subclass
 * layout, receives the play/player states, keeps the shown/hidden state with an auto-hide timer (mFadeOut), refreshes the
 * progress through setProgress() while playing (mShowProgress), and shows a StatusView for network/error messages. */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.dueeeke.videoplayer.widget.StatusView;

import java.util.Locale;

public abstract class BaseVideoController extends FrameLayout {

    protected View mControllerView;
    protected MediaPlayerControl mMediaPlayer;
    protected boolean mShowing;
    protected boolean mIsLocked;
    protected int mDefaultTimeout = 4000;
    protected int mCurrentPlayState = VideoView.STATE_IDLE;
    protected int mCurrentPlayerState = VideoView.PLAYER_NORMAL;
    protected StatusView mStatusView;

    protected final Runnable mFadeOut = this::hide;

    protected final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                postDelayed(this, 1000 - (pos % 1000));
            }
        }
    };

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        mStatusView = new StatusView(getContext());
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
        hideStatusView();
        if (playState == VideoView.STATE_ERROR) {
            mStatusView.setMessage("视频加载失败");
            mStatusView.setButtonTextAndAction("重试", v -> {
                hideStatusView();
                if (mMediaPlayer != null) {
                    mMediaPlayer.replay(false);
                }
            });
            showStatusView();
        } else if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            removeCallbacks(mShowProgress);
            removeCallbacks(mFadeOut);
        }
    }

    public void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
    }

    public void show() {
        mShowing = true;
    }

    public void hide() {
        mShowing = false;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Controllers that keep a full-screen state consume the back press; this one does not.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Refreshes the progress views; returns the position in ms.
     */
    protected int setProgress() {
        return 0;
    }

    protected void doPauseResume() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    protected String stringForTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    public void showStatusView() {
        if (mStatusView.getParent() == this) {
            return;
        }
        if (mStatusView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mStatusView.getParent()).removeView(mStatusView);
        }
        addView(mStatusView);
    }

    /**
     * Shown by the VideoView when it refuses to start on a mobile network; the button allows it and starts.
     */
    public void showMobileNetworkWarning() {
        mStatusView.setMessage("正在使用移动网络");
        mStatusView.setButtonTextAndAction("继续播放", v -> {
            hideStatusView();
            VideoViewManager.instance().setPlayOnMobileNetwork(true);
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        });
        showStatusView();
    }

    public void hideStatusView() {
        if (mStatusView != null && mStatusView.getParent() == this) {
            removeView(mStatusView);
        }
    }
}
