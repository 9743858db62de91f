/*
 * Shows a live video stream and reports its player states to JavaScript as named events through
 * the React Native RCTEventEmitter. initView gets the emitter from the ThemedReactContext,
 * registers the view as its own state listener, and installs LiveAudioFocusHelper. Every event is
 * addressed with getId(), which returns an id held by the LivePlayerManager singleton. Audio focus
 * changes go through the helper into onAudioFocusLoss and onAudioFocusGain. Those two methods set
 * the player volume and, when a LiveFloatController is attached, update its sound controls.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.AudioFocusManager;
import com.dueeeke.videoplayer.player.VideoView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.nortatec.lib.basekit.L;

public class LiveVideoView extends VideoView implements OnVideoViewStateChangeListener {

    private static final String TAG = "ReactLiveVideoView";

    private RCTEventEmitter mEventEmitter;
    public static final String EVENT_PROP_NATURALSIZE = "naturalSize";
    public static final String EVENT_PROP_ERROR = "error";
    public static final String EVENT_PROP_WHAT = "what";
    public static final String EVENT_PROP_EXTRA = "extra";

    /**
     * Each constant's toString gives the event name that receiveEvent sends to JavaScript; for
     * example, EVENT_LOAD_START gives onVideoLoadStart.
     */
    public enum Events {
        EVENT_TOUCH("onVideoTouch"),
        EVENT_LOAD_START("onVideoLoadStart"),
        EVENT_LOAD("onVideoLoad"),
        EVENT_ERROR("onVideoError"),
        EVENT_PROGRESS("onVideoProgress"),
        EVENT_SEEK("onVideoSeek"),
        EVENT_END("onVideoEnd"),
        EVENT_STALLED("onPlaybackStalled"),
        EVENT_RESUME("onPlaybackResume"),
        EVENT_READY_FOR_DISPLAY("onReadyForDisplay"),
        EVENT_READY_FOR_RELOAD("onReadyForReload");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    public LiveVideoView(@NonNull Context context) {
        super(context);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        // The cast needs the view to be built with a ThemedReactContext; any other Context throws
        // ClassCastException here, and every event depends on this emitter.
        mEventEmitter = ((ThemedReactContext) getContext()).getJSModule(RCTEventEmitter.class);

        addOnVideoViewStateChangeListener(this);
        // Replaces the default focus handling, so focus changes drive the volume logic in the
        // nested helper.
        setAudioFocusManager(new LiveAudioFocusHelper(getContext()));
    }

    @Override
    public boolean isInIdleState() {
        return super.isInIdleState();
    }

    @Override
    public void setMute(boolean isMute) {
        super.setMute(isMute);
        // Muting gives up audio focus and unmuting asks for it again; the helper skips the request
        // when it already holds AUDIOFOCUS_GAIN.
        if (this.mAudioFocusManager != null) {
            if (isMute) {
                this.mAudioFocusManager.abandonFocus();
            } else {
                this.mAudioFocusManager.requestFocus();
            }
        }
    }

    @Override
    public int getId() {
        // Events are sent with this id instead of the view's own id, so JavaScript gets them under
        // the id kept by LivePlayerManager.
        return LivePlayerManager.getInstance().getRnFrameLayoutId();
    }

    public void setDataSource(String dataSource) {
        WritableMap uri = Arguments.createMap();
        uri.putString("uri", dataSource);
        WritableMap data = Arguments.createMap();
        data.putMap("src", uri);
        // onVideoLoadStart goes out before playback begins, with the payload {src: {uri:
        // dataSource}}.
        mEventEmitter.receiveEvent(getId(), Events.EVENT_LOAD_START.toString(), data);

        setUrl(dataSource);
        start();
    }

    public void reload() {
        iptvReplay();
        mEventEmitter.receiveEvent(getId(), Events.EVENT_READY_FOR_RELOAD.toString(), Arguments.createMap());
    }

    /**
     * stayQuiet is true for a transient loss. With the float controller it zeroes the volume and
     * shows the muted sound view; a permanent loss calls closeSound instead.
     */
    private void onAudioFocusLoss(boolean stayQuiet) {
        if (this.mVideoController instanceof LiveFloatController) {
            LiveFloatController controller = (LiveFloatController) this.mVideoController;
            // for float window
            if (stayQuiet) {
                this.mMediaPlayer.setVolume(0, 0);
                controller.setSoundViewMute();
            } else {
                controller.closeSound();
            }
        } else {
            if (this.mMediaPlayer != null){
                this.mMediaPlayer.setVolume(0, 0);
            }
        }
    }

    /**
     * Full volume comes back only when the user has not muted; mIsMute overrides a focus gain.
     */
    private void onAudioFocusGain() {
        if (this.mVideoController instanceof LiveFloatController) {
            LiveFloatController controller = (LiveFloatController) this.mVideoController;
            if (!this.mIsMute) {
                this.mMediaPlayer.setVolume(1, 1);
                controller.setSoundViewOpen();
            }
        } else {
            if (this.mMediaPlayer != null && !this.mIsMute){
                this.mMediaPlayer.setVolume(1, 1);
            }
        }
    }

    /**
     * currentFocus holds the last focus state. startRequested and pausedForLoss record that
     * playback should start again once focus returns.
     */
    private class LiveAudioFocusHelper extends AudioFocusManager implements AudioManager.OnAudioFocusChangeListener,
            AudioFocusManager.onRequestFocusResultListener {

        private boolean startRequested = false;
        private boolean pausedForLoss = false;
        private int currentFocus = AudioManager.AUDIOFOCUS_NONE;

        LiveAudioFocusHelper(@NonNull Context context) {
            super(context);
            this.setOnAudioFocusChangeListener(this);
            this.setOnHandleResultListener(this);
        }

        @Override
        public void onHandleResult(int res) {
            // Any other result defers the start until a later gain callback.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == res) {
                currentFocus = AudioManager.AUDIOFOCUS_GAIN;
            } else {
                startRequested = true;
            }
        }

        @Override
        public void requestFocus() {
            // This skips a second system request while focus is held; unmuting twice in a row asks
            // only once.
            if (currentFocus == AudioManager.AUDIOFOCUS_GAIN) {
                return;
            }
            super.requestFocus();
        }

        @Override
        public void abandonFocus() {
            super.abandonFocus();
            // Resetting both fields means the next requestFocus really asks the system, and a
            // later gain will not restart playback on its own.
            currentFocus = AudioManager.AUDIOFOCUS_NONE;
            startRequested = false;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A repeated callback with the same value is ignored, so a second loss does not toggle
            // the controller again.
            if (this.currentFocus == focusChange) {
                return;
            }

            this.currentFocus = focusChange;

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pausedForLoss = true;
                    // pausedForLoss makes the next gain call start(); the flag passed down is true
                    // only for AUDIOFOCUS_LOSS_TRANSIENT.
                    onAudioFocusLoss(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Ducking lowers the volume to 10%, and only while playing and unmuted.
                    if (mMediaPlayer != null && LiveVideoView.this.isPlaying() && !mIsMute) {
                        LiveVideoView.this.mMediaPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    // start() runs only after a deferred request or a loss, and then both flags
                    // are cleared. Volume restoration below runs on every gain.
                    if (startRequested || pausedForLoss) {
                        LiveVideoView.this.start();
                        startRequested = false;
                        pausedForLoss = false;
                    }
                    onAudioFocusGain();
                    break;
            }
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Player state changes are only logged; JavaScript events come from onPlayStateChanged.
        L.d(TAG, "onPlayerStateChanged " + playerState);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        L.d(TAG, "onPlayStateChange " + playState);
        switch (playState) {
            case STATE_ERROR:
            {
                WritableMap error = Arguments.createMap();
                // No error codes are available here, so the payload is always {error: {what: 0,
                // extra: 0}}.
                error.putInt(EVENT_PROP_WHAT, 0);
                error.putInt(EVENT_PROP_EXTRA, 0);
                WritableMap event = Arguments.createMap();
                event.putMap(EVENT_PROP_ERROR, error);
                mEventEmitter.receiveEvent(getId(), Events.EVENT_ERROR.toString(), event);
                break;
            }
            case STATE_PREPARED: {
                // naturalSize is sent as an empty map, with no width or height.
                WritableMap wSize = Arguments.createMap();

                WritableMap wLocalEvent = Arguments.createMap();
                wLocalEvent.putMap(EVENT_PROP_NATURALSIZE, wSize);

                mEventEmitter.receiveEvent(this.getId(), Events.EVENT_LOAD.toString(), wLocalEvent);
                break;
            }
            case STATE_BUFFERING:
                {
                    mEventEmitter.receiveEvent(this.getId(), Events.EVENT_STALLED.toString(), Arguments.createMap());
                    break;
                }
            case STATE_BUFFERED:
            {

                mEventEmitter.receiveEvent(this.getId(), Events.EVENT_RESUME.toString(), Arguments.createMap());
                break;
            }
            case STATE_PLAYBACK_COMPLETED: {
                // onVideoEnd goes out with a null payload, while the other events send an empty
                // map.
                mEventEmitter.receiveEvent(this.getId(), Events.EVENT_END.toString(), null);
                break;
            }
            case STATE_PLAYING: {
                mEventEmitter.receiveEvent(this.getId(), Events.EVENT_READY_FOR_DISPLAY.toString(), Arguments.createMap());
            }
        }
    }

    @Override
    protected boolean checkNetwork() {
        // The network check always returns false to the superclass.
        return false;
    }
}
