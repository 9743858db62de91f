package com.nortatec.app.imagepicker.listener;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * 播放器回调
 */
public interface VideoEditorMediaPlayerCallback {

    /**
     * 获取视频播放呢器
     */
    public MediaPlayer getMediaPlayer();

    /**
     * 获取视频渲染器
     */
    public TextureView getTextureView();

    /**
     * 视频播放
     */
    public void playerStart();

    /**
     * 视频暂停
     */
    public void playerPause();

    /**
     * 视频移动至某个时间
     */
    public void playerSeekTo(int position);

    /**
     * 获取视频尺寸
     */
    public Rect getVideoSizeChanged();

    /**
     * 取消预览
     */
    public void onPreviewCancel(@NonNull String srcPath);

    /**
     * 确认预览
     */
    public void onPreviewConfirm(@NonNull String srcPath);

    /**
     * 剪切完成
     */
    public void onCutCompleted(@NonNull String srcPath);
}
