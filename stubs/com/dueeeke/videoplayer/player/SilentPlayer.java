/* Stand-in for DKPlayer (com.dueeeke.videoplayer): engine without a decoder. A source is accepted when it is a URL with a
 * scheme or an existing local file; "playing" advances a clock from SystemClock.uptimeMillis(). The duration is read from a
 * local file's metadata when the platform can; otherwise it is unknown (0), as for a live stream, and the clip never completes. */
package com.dueeeke.videoplayer.player;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

class SilentPlayer extends AbstractPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mSource;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private long mPositionMs;
    private long mStartedAt;
    private long mDurationMs;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private final Runnable mCompletionCheck = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mDurationMs <= 0) {
                return;
            }
            long left = mDurationMs - getCurrentPosition();
            if (left > 0) {
                mHandler.postDelayed(this, left);
                return;
            }
            if (mLooping) {
                mPositionMs = 0;
                mStartedAt = SystemClock.uptimeMillis();
                mHandler.postDelayed(this, mDurationMs);
            } else {
                mPositionMs = mDurationMs;
                mPlaying = false;
                if (mEventListener != null) {
                    mEventListener.onCompletion();
                }
            }
        }
    };

    @Override
    public void setDataSource(String path) {
        mSource = path;
        mPrepared = false;
        mPositionMs = 0;
    }

    String getDataSource() {
        return mSource;
    }

    @Override
    public void prepareAsync() {
        final String source = mSource;
        mHandler.post(() -> {
            if (!TextUtils.equals(source, mSource)) {
                return;
            }
            if (!isPlayable(source)) {
                if (mEventListener != null) {
                    mEventListener.onError("unplayable source: " + source);
                }
                return;
            }
            mDurationMs = readLocalDuration(source);
            mPrepared = true;
            if (mEventListener != null) {
                mEventListener.onPrepared();
            }
        });
    }

    private static boolean isPlayable(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = scheme == null ? source : uri.getPath();
            return path != null && new File(path).isFile();
        }
        return true;
    }

    private static long readLocalDuration(String source) {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if (scheme != null && !"file".equals(scheme)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(scheme == null ? source : uri.getPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Math.max(0, Long.parseLong(value));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mCompletionCheck);
        mHandler.post(mCompletionCheck);
    }

    @Override
    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPositionMs = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletionCheck);
    }

    @Override
    public void stop() {
        pause();
        mPrepared = false;
    }

    @Override
    public void reset() {
        stop();
        mPositionMs = 0;
    }

    @Override
    public void release() {
        reset();
        mSource = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void seekTo(long time) {
        long target = Math.max(0, time);
        if (mDurationMs > 0) {
            target = Math.min(target, mDurationMs);
        }
        mPositionMs = target;
        if (mPlaying) {
            mStartedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public long getCurrentPosition() {
        long pos = mPlaying ? mPositionMs + (SystemClock.uptimeMillis() - mStartedAt) : mPositionMs;
        return mDurationMs > 0 ? Math.min(pos, mDurationMs) : pos;
    }

    @Override
    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public void setLooping(boolean isLooping) {
        mLooping = isLooping;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The volumes are only stored and nothing reads them, since this engine makes no sound. A
        // real engine sets its output level from them, which is how VideoView's mute takes effect.
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
    }
}
