/*
 * Props arrive as setter calls that either update fields read later or call the player directly;
 * the player's state changes arrive in onPlayStateChanged, which turns them into React Native
 * events and drives three runnables on one main-looper Handler: the progress updater and the
 * prepare and read timeouts. A seek made before the video is open is held in mPendingSeekMs and
 * applied at STATE_PREPARED. Host pause and resume use mPausedByHost so that only playback paused
 * by the host is resumed. cleanupMediaPlayerResources clears the Handler and the lifecycle
 * listener, and onHostDestroy calls it before release.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.nortatec.lib.basekit.L;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The video player view of JDVideoPlayerManager ("JDVideoPlayer"): plays its src and reports to
 * React Native as events (load start, load, progress, seek, stall/resume, display, end, error,
 * reload, saved bitmap). The JS props (paused, muted, volume, repeat, seek, mirror, degree,
 * resizeMode, controls, timeouts, buffer) are applied to the player as they come.
 */
public class JDVideoView extends VideoView implements OnVideoViewStateChangeListener, LifecycleEventListener {

    /**
     * Tag for the L log calls below.
     */
    private static final String TAG = "JDVideoView";
    /**
     * Keys used in the event maps sent to JS.
     */
    public static final String EVENT_PROP_SRC = "src";
    public static final String EVENT_PROP_URI = "uri";
    public static final String EVENT_PROP_DURATION = "duration";
    public static final String EVENT_PROP_CURRENT_TIME = "currentTime";
    public static final String EVENT_PROP_SEEK_TIME = "seekTime";
    public static final String EVENT_PROP_NATURALSIZE = "naturalSize";
    public static final String EVENT_PROP_ERROR = "error";
    public static final String EVENT_PROP_WHAT = "what";
    public static final String EVENT_PROP_EXTRA = "extra";
    public static final String EVENT_PROP_PATH = "path";
    /** what of an onVideoError when the source did not open or stalled beyond the timeouts */
    public static final int ERROR_TIMED_OUT = -110;

    /**
     * toString gives the JS event name that send passes on, e.g. EVENT_PROGRESS sends
     * "onVideoProgress".
     */
    public enum Events {
        EVENT_LOAD_START("onVideoLoadStart"),
        EVENT_LOAD("onVideoLoad"),
        EVENT_ERROR("onVideoError"),
        EVENT_PROGRESS("onVideoProgress"),
        EVENT_SEEK("onVideoSeek"),
        EVENT_END("onVideoEnd"),
        EVENT_STALLED("onPlaybackStalled"),
        EVENT_RESUME("onPlaybackResume"),
        EVENT_READY_FOR_DISPLAY("onReadyForDisplay"),
        EVENT_READY_FOR_RELOAD("onReadyForReload"),
        EVENT_SAVE_BITMAP("onVideoSaveBitmap");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Kept so cleanup can remove this view's lifecycle listener.
     */
    private final ThemedReactContext mThemedReactContext;
    private final RCTEventEmitter mEventEmitter;
    /**
     * Every runnable here runs on the UI thread, and removeCallbacksAndMessages(null) clears all
     * of them in one call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Mirrors the JS paused prop; setDataSource and STATE_PREPARED read it to keep a paused video
     * from playing on.
     */
    private boolean mPaused = false;
    private boolean mPlayInBackground = false;
    /**
     * True only when onHostPause paused a playing video, so onHostResume resumes nothing else.
     */
    private boolean mPausedByHost = false;
    /**
     * Always within [0, 1]; used whenever the player is not muted.
     */
    private float mVolume = 0.5f;
    /**
     * In ms; e.g. 250 reports four times a second, while 5 is raised to the 16 ms floor.
     */
    private float mProgressUpdateInterval = 250.0f;
    /**
     * -1 means no seek is waiting; any value of 0 or more is applied once at STATE_PREPARED.
     */
    private long mPendingSeekMs = -1;
    /**
     * 0 means no timeout; setTimeout keeps both values at 0 or above.
     */
    private int mPrepareTimeoutMs = 0;
    private int mReadTimeoutMs = 0;
    private int mBufferSize = 15;
    private int mBufferTime = 2;

    /**
     * Stops on its own once playback stops, and STATE_PLAYING restarts it. Times are sent in
     * seconds, e.g. 12500 ms as 12.5, and both durations report the full duration.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            WritableMap event = Arguments.createMap();
            event.putDouble(EVENT_PROP_CURRENT_TIME, getCurrentPosition() / 1000.0);
            event.putDouble("playableDuration", getDuration() / 1000.0);
            event.putDouble("seekableDuration", getDuration() / 1000.0);
            send(Events.EVENT_PROGRESS, event);
            mHandler.postDelayed(this, Math.max(16, Math.round(mProgressUpdateInterval)));
        }
    };

    /**
     * Fires only if the player is still preparing; onPlayStateChanged removes it as soon as the
     * state moves on.
     */
    private final Runnable mPrepareTimeout = () -> {
        if (getCurrentPlayState() == STATE_PREPARING) {
            onTimedOut();
        }
    };

    private final Runnable mReadTimeout = () -> {
        if (getCurrentPlayState() == STATE_BUFFERING) {
            onTimedOut();
        }
    };

    public JDVideoView(@NonNull ThemedReactContext context) {
        super(context);
        mThemedReactContext = context;
        mEventEmitter = context.getJSModule(RCTEventEmitter.class);
        // Registers itself, so the player's state changes reach onPlayStateChanged.
        addOnVideoViewStateChangeListener(this);
        context.addLifecycleEventListener(this);
    }

    private void send(Events event, WritableMap data) {
        // getId is the view's React tag, which lets JS route the event to this component.
        mEventEmitter.receiveEvent(getId(), event.toString(), data);
    }

    /**
     * Sends onVideoLoadStart ({"src": {"uri": url}}) and opens the url; it starts playing unless
     * paused.
     */
    public void setDataSource(String url) {
        WritableMap src = Arguments.createMap();
        src.putString(EVENT_PROP_URI, url);
        WritableMap event = Arguments.createMap();
        event.putMap(EVENT_PROP_SRC, src);
        send(Events.EVENT_LOAD_START, event);

        // Releasing first stops the previous source before the new url is set.
        release();
        setUrl(url);
        // While paused the url is only stored; the player stays idle until
        // setPausedModifier(false) starts it.
        if (!mPaused) {
            start();
        }
    }

    @Override
    public void start() {
        super.start();
        // The timeout is armed only when start left the player preparing; removing it first keeps
        // a single pending check.
        if (getCurrentPlayState() == STATE_PREPARING && mPrepareTimeoutMs > 0) {
            mHandler.removeCallbacks(mPrepareTimeout);
            mHandler.postDelayed(mPrepareTimeout, mPrepareTimeoutMs);
        }
    }

    /**
     * Opens the same source again: with flush from the start, otherwise at the current position.
     */
    public void reload(boolean flush) {
        replay(flush);
        send(Events.EVENT_READY_FOR_RELOAD, Arguments.createMap());
    }

    public void reloadWithNewUrl(String url, boolean flush) {
        // The url is set first so replay opens the new source.
        setUrl(url);
        reload(flush);
    }

    /**
     * 0 contain (the video's own shape), 3 stretch, 5 cover; the player's screen scales.
     */
    public void setResizeModeModifier(int screenScale) {
        setScreenScale(screenScale);
        // The new scale takes effect on the next layout pass.
        requestLayout();
    }

    public void setPausedModifier(boolean paused) {
        mPaused = paused;
        if (paused) {
            pause();
        } else if (isInIdleState() || getCurrentPlayState() == STATE_ERROR) {
            if (getUrl() != null) {
                start();
            }
        } else {
            resume();
        }
    }

    public void setMirror(boolean mirror) {
        // A negative scaleX flips the whole player container horizontally about its centre.
        mPlayerContainer.setScaleX(mirror ? -1f : 1f);
    }

    public void setRotateDegree(int degree) {
        mPlayerContainer.setRotation(degree);
    }

    public void setMutedModifier(boolean muted) {
        setMute(muted);
        // applyVolume reads the mute flag that setMute has just changed, so muting sets both
        // channels to 0 and unmuting restores mVolume.
        applyVolume();
    }

    public void setVolumeModifier(float volume) {
        // E.g. 1.5 becomes 1 and -0.2 becomes 0.
        mVolume = Math.max(0f, Math.min(1f, volume));
        applyVolume();
    }

    private void applyVolume() {
        // With no player yet, STATE_PREPARED applies the volume later.
        if (mMediaPlayer != null) {
            float volume = mIsMute ? 0f : mVolume;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return mVolume;
    }

    public void setRepeatModifier(boolean repeat) {
        setLooping(repeat);
    }

    public void setProgressUpdateInterval(float progressUpdateInterval) {
        mProgressUpdateInterval = progressUpdateInterval;
    }

    /**
     * Seeks to ms and reports onVideoSeek; before the video is open the seek waits for it.
     */
    public void seekToModifier(long ms) {
        // Only the last early seek is kept; it is applied at STATE_PREPARED and sends no
        // onVideoSeek.
        if (!isInPlaybackState()) {
            mPendingSeekMs = ms;
            return;
        }
        // Read before seeking, so at 30000 ms a seek to 5000 reports currentTime 30.0 and seekTime
        // 5.0.
        long current = getCurrentPosition();
        seekTo(ms);
        WritableMap event = Arguments.createMap();
        event.putDouble(EVENT_PROP_CURRENT_TIME, current / 1000.0);
        event.putDouble(EVENT_PROP_SEEK_TIME, ms / 1000.0);
        send(Events.EVENT_SEEK, event);
    }

    public void setPlayInBackground(boolean playInBackground) {
        mPlayInBackground = playInBackground;
    }

    /**
     * With controls a tap pauses or resumes the video.
     */
    public void setControls(boolean controls) {
        if (controls) {
            // Passing isPlaying as paused pauses a playing video and otherwise resumes or starts
            // it, and it keeps mPaused in step with the tap.
            setOnClickListener(v -> setPausedModifier(isPlaying()));
        } else {
            setOnClickListener(null);
            // Setting a click listener makes a view clickable, so the flag is cleared here to stop
            // the view taking taps.
            setClickable(false);
        }
    }

    /**
     * Opening (prepareTimeout) and stalling (readTimeout) longer than these many ms ends in
     * onVideoError with what ERROR_TIMED_OUT; 0 waits forever.
     */
    public void setTimeout(int prepareTimeout, int readTimeout) {
        // Negative values become 0, which turns the timeout off; new values apply the next time a
        // timer is armed.
        mPrepareTimeoutMs = Math.max(0, prepareTimeout);
        mReadTimeoutMs = Math.max(0, readTimeout);
    }

    /**
     * Buffer size (MB) and time (s) the player may fill before playing on.
     */
    public void setBufferSize(int bufferSize) {
        mBufferSize = bufferSize;
    }

    public void setBufferTime(int bufferTime) {
        mBufferTime = bufferTime;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public int getBufferTime() {
        return mBufferTime;
    }

    private void onTimedOut() {
        L.w(TAG, "timed out: " + getUrl());
        // The player is released before the error is sent, so it stops trying to open or buffer.
        release();
        sendError(ERROR_TIMED_OUT, 0);
    }

    private void sendError(int what, int extra) {
        // The error is nested: {"error": {"what": what, "extra": extra}}.
        WritableMap error = Arguments.createMap();
        error.putInt(EVENT_PROP_WHAT, what);
        error.putInt(EVENT_PROP_EXTRA, extra);
        WritableMap event = Arguments.createMap();
        event.putMap(EVENT_PROP_ERROR, error);
        send(Events.EVENT_ERROR, event);
    }

    /**
     * Saves what the view shows as a PNG in the app's cache and reports its path in
     * onVideoSaveBitmap ({"path"}), or an error ({"error"}) when it cannot.
     */
    public void saveBitmap() {
        WritableMap event = Arguments.createMap();
        int width = getWidth();
        int height = getHeight();
        // createBitmap fails on a zero size, so an unlaid-out view reports an error instead.
        if (width <= 0 || height <= 0) {
            event.putString(EVENT_PROP_ERROR, "view has no size");
            send(Events.EVENT_SAVE_BITMAP, event);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // The timestamp gives each shot a new file name.
        File file = new File(getContext().getCacheDir(), "video_shot_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            event.putString(EVENT_PROP_PATH, file.getAbsolutePath());
        } catch (Exception e) {
            // valueOf turns a null message into the text "null".
            event.putString(EVENT_PROP_ERROR, String.valueOf(e.getMessage()));
        } finally {
            // The bitmap is recycled whether or not the write worked, since nothing reads it
            // afterwards.
            bitmap.recycle();
        }
        send(Events.EVENT_SAVE_BITMAP, event);
    }

    /**
     * Stops what runs beside the player (progress, timeouts, host lifecycle); release() then stops
     * the player.
     */
    public void cleanupMediaPlayerResources() {
        // The null token removes every callback posted to mHandler: progress, both timeouts and
        // any posted pause.
        mHandler.removeCallbacksAndMessages(null);
        mThemedReactContext.removeLifecycleEventListener(this);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        L.d(TAG, "onPlayerStateChanged " + playerState);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        L.d(TAG, "onPlayStateChanged " + playState);
        // Each timeout is cleared as soon as the state it guards is left.
        if (playState != STATE_PREPARING) {
            mHandler.removeCallbacks(mPrepareTimeout);
        }
        if (playState != STATE_BUFFERING) {
            mHandler.removeCallbacks(mReadTimeout);
        }
        switch (playState) {
            case STATE_ERROR:
                mHandler.removeCallbacks(mProgressUpdater);
                // A what of 0 marks errors the player reported, unlike ERROR_TIMED_OUT from the
                // timeouts.
                sendError(0, 0);
                break;
            case STATE_PREPARED: {
                applyVolume();
                if (mPendingSeekMs >= 0) {
                    seekTo(mPendingSeekMs);
                    // Reset so the seek happens only once.
                    mPendingSeekMs = -1;
                }
                // The player reports no frame size, so naturalSize stays empty (as in LiveVideoView).
                WritableMap naturalSize = Arguments.createMap();
                WritableMap event = Arguments.createMap();
                // Milliseconds sent as seconds, e.g. a duration of 61000 becomes 61.0.
                event.putDouble(EVENT_PROP_DURATION, getDuration() / 1000.0);
                event.putDouble(EVENT_PROP_CURRENT_TIME, getCurrentPosition() / 1000.0);
                event.putMap(EVENT_PROP_NATURALSIZE, naturalSize);
                send(Events.EVENT_LOAD, event);
                if (mPaused) {
                    // JS paused while it opened: it waits at the first frame.
                    mHandler.post(this::pause);
                }
                break;
            }
            case STATE_PLAYING:
                // Sent each time playing begins, including after a pause or a stall.
                send(Events.EVENT_READY_FOR_DISPLAY, Arguments.createMap());
                // Removing before posting keeps one progress chain.
                mHandler.removeCallbacks(mProgressUpdater);
                mHandler.post(mProgressUpdater);
                break;
            case STATE_PAUSED:
                mHandler.removeCallbacks(mProgressUpdater);
                break;
            case STATE_BUFFERING:
                send(Events.EVENT_STALLED, Arguments.createMap());
                if (mReadTimeoutMs > 0) {
                    // Armed anew each time buffering starts; leaving STATE_BUFFERING removes it.
                    mHandler.postDelayed(mReadTimeout, mReadTimeoutMs);
                }
                break;
            case STATE_BUFFERED:
                send(Events.EVENT_RESUME, Arguments.createMap());
                break;
            case STATE_PLAYBACK_COMPLETED:
                mHandler.removeCallbacks(mProgressUpdater);
                // The end event carries no data.
                send(Events.EVENT_END, null);
                break;
            default:
        }
    }

    @Override
    public void onHostResume() {
        // Resumes only what the host paused, and not if JS paused it since; the flag is cleared
        // either way.
        if (mPausedByHost && !mPaused) {
            resume();
        }
        mPausedByHost = false;
    }

    @Override
    public void onHostPause() {
        // With play in background on, or when already paused, nothing is flagged.
        if (!mPlayInBackground && isPlaying()) {
            mPausedByHost = true;
            pause();
        }
    }

    @Override
    public void onHostDestroy() {
        // Side tasks are stopped before the player is released.
        cleanupMediaPlayerResources();
        release();
    }
}
