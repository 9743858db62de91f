/*
 * Wraps the SDK AudioPlayer so it plays one audio file at a time on a chosen audio stream, and
 * passes the SDK's playback events to an OnAudioPlayListener together with the View the playback
 * was started for. useVoiceCall and useVoiceMusic only store the stream type. The stored type is
 * used at the next start call, which stops any current playback, sets the file and listener, and
 * then starts on that stream.
 */
package com.nortatec.lib.im.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.nortatec.lib.basekit.L;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

/**
 * 声音播放器
 */

public class IMAudioPlayer {

    private static final String TAG = "IMAudioPlayer";

    private AudioPlayer mPlayer;
    /**
     * Defaults to the music stream and is read only inside start, so changing it during playback
     * affects only the next start.
     */
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;

    public IMAudioPlayer(Context context) {
        mPlayer = new AudioPlayer(context);
    }

    /**
     * 设置声音从语音通话扬声器播放
     */
    public void useVoiceCall() {
        mAudioStreamType = AudioManager.STREAM_VOICE_CALL;
    }

    /**
     * 设置声音从扬声器播放
     */
    public void useVoiceMusic() {
        mAudioStreamType = AudioManager.STREAM_MUSIC;
    }

    /**
     * 开始播放
     * @param view
     * @param filePath
     * @param listener
     */
    public void start(final View view, String filePath, OnAudioPlayListener listener) {
        // Stopping first ends any earlier playback before the data source and listener of the
        // shared player are replaced.
        stop();
        setFilePath(filePath);
        setOnPlayListener(view, listener);
        mPlayer.start(mAudioStreamType);
    }

    /**
     * 停止播放
     */
    public void stop() {
        mPlayer.stop();
    }

    /**
     * 设置文件路径
     * @param filePath
     */
    private void setFilePath(String filePath) {
        mPlayer.setDataSource(filePath);
    }

    /**
     * 设置播放回调
     * @param view
     * @param listener
     */
    private void setOnPlayListener(final View view, final OnAudioPlayListener listener) {
        // Each start installs a new listener that captures that call's view and listener, so
        // callbacks report the view that started this playback. With a null listener every event
        // does nothing except the error log.
        mPlayer.setOnPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared() {
                if (listener != null) {
                    listener.onPrepared(view);
                }
            }

            @Override
            public void onCompletion() {
                if (listener != null) {
                    listener.onCompletion(view);
                }
            }

            @Override
            public void onInterrupt() {
                if (listener != null) {
                    listener.onInterrupt(view);
                }
            }

            @Override
            public void onError(String error) {
                L.e(TAG, "语音播放出错：" + error);
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onPlaying(long curPosition) {
                if (listener != null) {
                    listener.onPlaying(curPosition);
                }
            }
        });
    }

    /**
     * 语音播放回调
     */
    public interface OnAudioPlayListener {

        /**
         * 初始化成功
         */
        void onPrepared(View view);
        /**
         * 播放完成
         */
        void onCompletion(View view);
        /**
         * 播放中断
         */
        void onInterrupt(View view);
        /**
         * 播放出错
         */
        void onError(String errorInfo);
        /**
         * 播放中更新时间
         */
        void onPlaying(long curPosition);
    }
}
