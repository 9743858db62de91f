/*
 * Plays one video with an IjkMediaPlayer inside a FrameLayout that holds a single SurfaceView for
 * the picture. mCurrentState records where the player is, and mTargetState records where the
 * caller wants it. A start() called during preparation is therefore remembered and carried out by
 * the prepared callback. openVideo makes a new player for each path and attaches it to the surface
 * at once if the surface is valid, otherwise when the surface is created. stopPlayback releases
 * the player and resets both states to idle.
 */
package com.norteren.dadedynasty.createViewBySelf.view.VideoPlayer.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A view playing one video with ijkplayer: setVideoPath opens the player and prepares it; start
 * plays as soon as it is prepared (asked before, it plays once ready); stopPlayback releases it.
 */
public class IjkVideoView extends FrameLayout {

    private static final String TAG = "IjkVideoView";

    /**
     * States are compared only for equality; isInPlaybackState allows playback calls only in
     * PREPARED and PLAYING.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;

    private IjkMediaPlayer mMediaPlayer;
    private String mPath;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /** How the picture fills the view (0 fit, 1 fill, 2 wrap, 3 match parent, 4 16:9, 5 4:3). */
    private int mCurrentAspectRatio;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    /** The picture's surface, added with the first video; the player draws on it while it exists. */
    private SurfaceView mSurfaceView;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mPath = path;
        // Each call opens a fresh player for the path, and openVideo first releases any previous
        // one.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setAspectRatio(int aspectRatio) {
        mCurrentAspectRatio = aspectRatio;
        requestLayout();
    }

    public void start() {
        // Before preparation completes, only the target is set; onPrepared then sees STATE_PLAYING
        // and calls start again, which now plays.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // stop runs only after setDataSource succeeded with no error reported; release runs in
            // every case.
            if (mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            // With the field null, the surface callbacks and isInPlaybackState treat the view as
            // having no player.
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
    }

    private void openVideo() {
        // With no path set, nothing is opened and any current player is left as it is.
        if (mPath == null) {
            return;
        }
        if (mMediaPlayer != null) {
            // The previous player is released before its replacement is made, so the view holds at
            // most one player.
            mMediaPlayer.release();
        }
        mMediaPlayer = new IjkMediaPlayer();
        // The SurfaceView is made once and reused for later paths; the first time, its surface
        // does not exist yet, so the display is attached in surfaceCreated.
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(getContext());
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (mMediaPlayer != null) {
                        // When the surface goes away the player is detached from it; a later
                        // surfaceCreated attaches the current player again.
                        mMediaPlayer.setDisplay(null);
                    }
                }
            });
            addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (mSurfaceView.getHolder().getSurface().isValid()) {
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        }
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mCurrentState = STATE_PREPARED;
                if (mOnPreparedListener != null) {
                    // The outer listener runs before the auto-start, so it sees the player
                    // prepared but not yet started.
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e(TAG, "cannot play " + mPath + ": " + what + "," + extra);
                // Setting both states to ERROR drops a pending start and makes isInPlaybackState
                // false; returning true marks the error as handled.
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
            // PREPARING is set only after both calls return without throwing; a bad path ends in
            // the catch with ERROR instead.
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "cannot open " + mPath, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}
