/* Stand-in for DKPlayer (com.dueeeke.videoplayer): the player view. It keeps the URL, the play-state machine
 * (STATE_IDLE -> PREPARING -> PREPARED -> PLAYING <-> PAUSED, ERROR, PLAYBACK_COMPLETED), the player state
 * (normal/full/tiny), mute and looping, hands every state to its controller and listeners, and takes audio focus while
 * playing. Decoding is not possible here: the engine (SilentPlayer) runs a clock instead of frames, and the view shows a
 * black surface under the controller. */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout implements MediaPlayerControl {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * STATE_BUFFERING and STATE_BUFFERED are never entered here because the engine reports no
     * buffering. The library's VideoView moves into and out of them from its engine's buffering
     * info.
     */
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;
    public static final int PLAYER_TINY_SCREEN = 12;

    public static final int SCREEN_SCALE_DEFAULT = 0;

    protected AbstractPlayer mMediaPlayer;
    @Nullable
    protected BaseVideoController mVideoController;
    protected AudioFocusManager mAudioFocusManager;
    protected boolean mIsMute;
    protected boolean mIsLooping;
    protected String mUrl;
    protected int mCurrentPlayState = STATE_IDLE;
    /**
     * Nothing in this stub moves this away from PLAYER_NORMAL, because it has no full-screen or
     * tiny-screen switch. The library's VideoView changes it through startFullScreen and
     * startTinyScreen and reports it to the controller.
     */
    protected int mCurrentPlayerState = PLAYER_NORMAL;
    protected boolean mUsingSurfaceView;
    protected int mCurrentScreenScale = SCREEN_SCALE_DEFAULT;
    protected FrameLayout mPlayerContainer;
    private long mStartPosition;
    private List<OnVideoViewStateChangeListener> mStateChangeListeners;

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        mPlayerContainer = new FrameLayout(getContext());
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAudioFocusManager = new AudioFocusManager(getContext());
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The flag is only stored and nothing here reads it. In the library it selects a
     * SurfaceView-based rather than a TextureView-based render view.
     */
    public void setUsingSurfaceView(boolean usingSurfaceView) {
        mUsingSurfaceView = usingSurfaceView;
    }

    /**
     * The value is only stored, because there is no render view to scale. The library's VideoView
     * passes it to its render view to change the video's aspect handling.
     */
    public void setScreenScale(int screenScale) {
        mCurrentScreenScale = screenScale;
    }

    public void setAudioFocusManager(AudioFocusManager audioFocusManager) {
        mAudioFocusManager = audioFocusManager;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setVideoController(@Nullable BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
            mVideoController.setMediaPlayer(null);
        }
        mVideoController = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayerState(mCurrentPlayerState);
            controller.setPlayState(mCurrentPlayState);
        }
    }

    public void addOnVideoViewStateChangeListener(@NonNull OnVideoViewStateChangeListener listener) {
        if (mStateChangeListeners == null) {
            mStateChangeListeners = new ArrayList<>();
        }
        mStateChangeListeners.add(listener);
    }

    public void removeOnVideoViewStateChangeListener(@NonNull OnVideoViewStateChangeListener listener) {
        if (mStateChangeListeners != null) {
            mStateChangeListeners.remove(listener);
        }
    }

    /**
     * Starts from idle/error (opening the URL), resumes from paused and restarts after completion.
     */
    @Override
    public void start() {
        if (isInIdleState() || mCurrentPlayState == STATE_ERROR) {
            if (checkNetwork()) {
                return;
            }
            startPrepare(true);
        } else if (mCurrentPlayState == STATE_PLAYBACK_COMPLETED) {
            replay(true);
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    /**
     * true stops the start: playing is not allowed on a mobile network and the status view says so.
     */
    protected boolean checkNetwork() {
        if (VideoViewManager.instance().playOnMobileNetwork()) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean mobile = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        if (mobile && mVideoController != null) {
            mVideoController.showMobileNetworkWarning();
            return true;
        }
        return false;
    }

    private void startPrepare(boolean reset) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new SilentPlayer();
            mMediaPlayer.setEventListener(new AbstractPlayer.EventListener() {
                @Override
                public void onPrepared() {
                    onEnginePrepared();
                }

                @Override
                public void onError(String reason) {
                    setPlayState(STATE_ERROR);
                }

                @Override
                public void onCompletion() {
                    setKeepScreenOn(false);
                    mStartPosition = 0;
                    setPlayState(STATE_PLAYBACK_COMPLETED);
                }
            });
        } else if (reset) {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setLooping(mIsLooping);
        float volume = mIsMute ? 0f : 1f;
        mMediaPlayer.setVolume(volume, volume);
        mMediaPlayer.setDataSource(mUrl);
        setPlayState(STATE_PREPARING);
        mMediaPlayer.prepareAsync();
    }

    private void onEnginePrepared() {
        setPlayState(STATE_PREPARED);
        if (mStartPosition > 0) {
            mMediaPlayer.seekTo(mStartPosition);
        }
        startInPlaybackState();
    }

    private void startInPlaybackState() {
        if (!mIsMute && mAudioFocusManager != null) {
            mAudioFocusManager.requestFocus();
        }
        mMediaPlayer.start();
        VideoViewManager.instance().onStartPlaying(this);
        setKeepScreenOn(true);
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
            if (mAudioFocusManager != null) {
                mAudioFocusManager.abandonFocus();
            }
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            startInPlaybackState();
        }
    }

    public void release() {
        if (!isInIdleState()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mAudioFocusManager != null) {
                mAudioFocusManager.abandonFocus();
            }
            setKeepScreenOn(false);
            mStartPosition = 0;
            VideoViewManager.instance().onReleased(this);
            setPlayState(STATE_IDLE);
        }
    }

    /**
     * Opens the same URL again; resetPosition false keeps the current position.
     */
    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            mStartPosition = 0;
        } else if (mMediaPlayer != null) {
            mStartPosition = mMediaPlayer.getCurrentPosition();
        }
        startPrepare(true);
    }

    /**
     * Live streams have no position to keep: the stream is reopened from its live edge.
     */
    public void iptvReplay() {
        mStartPosition = 0;
        startPrepare(true);
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isMute() {
        return mIsMute;
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
        if (mMediaPlayer != null) {
            float volume = isMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isInIdleState() {
        return mCurrentPlayState == STATE_IDLE;
    }

    protected boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING
                && mCurrentPlayState != STATE_PLAYBACK_COMPLETED;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public int getCurrentPlayerState() {
        return mCurrentPlayerState;
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
        if (mStateChangeListeners != null) {
            for (OnVideoViewStateChangeListener l : new ArrayList<>(mStateChangeListeners)) {
                l.onPlayStateChanged(playState);
            }
        }
    }

    /**
     * true when the controller consumed the back press.
     */
    public boolean onBackPressed() {
        return mVideoController != null && mVideoController.onBackPressed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setKeepScreenOn(false);
    }
}
