/* Stand-in for DKPlayer (com.dueeeke.videoplayer): asks the system AudioManager for music focus for a VideoView and forwards
 * the focus changes and the request result to the listeners set on it. */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

public class AudioFocusManager {

    public interface onRequestFocusResultListener {
        void onHandleResult(int res);
    }

    private final AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private onRequestFocusResultListener mOnHandleResultListener;
    private final AudioManager.OnAudioFocusChangeListener mRelay = focusChange -> {
        if (mOnAudioFocusChangeListener != null) {
            mOnAudioFocusChangeListener.onAudioFocusChange(focusChange);
        }
    };

    public AudioFocusManager(@NonNull Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        mOnAudioFocusChangeListener = listener;
    }

    public void setOnHandleResultListener(onRequestFocusResultListener listener) {
        mOnHandleResultListener = listener;
    }

    @SuppressWarnings("deprecation")
    public void requestFocus() {
        int res = mAudioManager == null ? AudioManager.AUDIOFOCUS_REQUEST_FAILED
                : mAudioManager.requestAudioFocus(mRelay, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (mOnHandleResultListener != null) {
            mOnHandleResultListener.onHandleResult(res);
        }
    }

    @SuppressWarnings("deprecation")
    public void abandonFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mRelay);
        }
    }
}
