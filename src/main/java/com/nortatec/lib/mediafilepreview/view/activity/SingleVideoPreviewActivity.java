/*
 * Plays one video full-screen. start passes a MediaFileInfo and an auto-play flag, and onCreate
 * exits with a toast when the item or its video URL is missing. Otherwise onCreate wires the close
 * button, attaches a VideoPlayerController to the VideoView and loads the cover into the
 * controller's thumbnail. onResume starts playback, onPause pauses it, and onDestroy releases the
 * player and detaches the controller listener. The controller calls back through
 * PlayControllerListener to hide the close button when play starts and to finish on back.
 */
package com.nortatec.lib.mediafilepreview.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.mediafilepreview.R;
import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.controller.VideoPlayerController;
import com.nortatec.lib.mediafilepreview.listener.PlayControllerListener;
import com.nortatec.lib.mediafilepreview.view.BasePreviewActivity;

/**
 * @Description: 单个视频预览
 */
public class SingleVideoPreviewActivity extends BasePreviewActivity implements PlayControllerListener {

    private ImageView mCloseImg = null;
    private VideoView mVideoView = null;
    private VideoPlayerController mPlayerController = null;
    private boolean isFirst = true;

    @Override
    protected int getTitleBarId() {
        // Returning 0 makes the base onCreate skip title bar setup and the full-screen toggle, so
        // onCreate applies the transparent status bar itself.
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_video_preview;
    }

    @Override
    protected int getTitleResId() {
        return R.string.preview_video_title;
    }

    /**
     * Only the single-item extras are sent, and with no list the base keeps mCurIndex at 0.
     * MediaFileInfo travels as a Serializable and is cast back on arrival.
     */
    public static void start(Context context, MediaFileInfo mediaInfo, boolean isAutoPlay) {
        if(context == null) return;

        Intent intent = new Intent(context,SingleVideoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mediaInfo",mediaInfo);
        bundle.putBoolean("isAutoPlay",isAutoPlay);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        // Both the item and a non-empty video URL are required, because setVideoPlayerController
        // hands that URL to the VideoView.
        if(mMediaInfo == null || TextUtils.isEmpty(mMediaInfo.getVideoUrl())){
            ToastUtils.shortToast(R.string.preview_empty);
            finish();
            return;
        }
        initView();
        setListener();
        setVideoPlayerController();
        loadCover();
    }

    private void initView(){
        mCloseImg = findViewById(R.id.close_img);
        mVideoView = findViewById(R.id.videoPlayer);
    }

    private void setListener(){
        mCloseImg.setOnClickListener((DebounceOnClickListener)(v) -> {
            finish();
        });
    }

    private void setVideoPlayerController(){
        mPlayerController = new VideoPlayerController(this);
        mPlayerController.setPlayControllerListener(this);
        // The controller must exist before loadCover runs, since the cover is loaded into its
        // thumbnail view.
        mVideoView.setVideoController(mPlayerController);
        mVideoView.setUrl(mMediaInfo.getVideoUrl());
        mVideoView.setUsingSurfaceView(false);
        // Playback on mobile networks is enabled through the shared VideoViewManager instance
        // rather than on this view alone.
        VideoViewManager.instance().setPlayOnMobileNetwork(true);
    }

    private void loadCover(){
        if(mPlayerController != null ){
            // The cover comes from the image URL, not the video URL; the default icon shows while
            // the cover loads and when loading fails.
            Glide.with(this).load(mMediaInfo.getImgUrl())
                    .placeholder(R.drawable.preview_default_icon)
                    .error(R.drawable.preview_default_icon)
                    .into(mPlayerController.getThumb());
        }
    }

    @Override
    public void onCoverClick() {

    }

    @Override
    public void onStartPlay() {
        // Once playback starts the close button is hidden, and leaving then goes through the
        // controller's back click.
        if(mCloseImg != null && mCloseImg.isShown()) {
            mCloseImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayBackClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows isAutoPlay and hides the close button when playback starts;
        // later resumes, such as returning after onPause, always call startPlay.
        if(isFirst){
            isFirst = false;
            if(isAutoPlay){
                if(mPlayerController != null ){
                    mPlayerController.startPlay();
                    mCloseImg.setVisibility(View.GONE);
                }
            }
        }else {
            if(mPlayerController != null ){
                mPlayerController.startPlay();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mPlayerController != null ){
            mPlayerController.pause();
        }
    }

    /**
     * Pauses through the controller before releasing the VideoView.
     */
    private void release(){
        if(mVideoView != null ){
            if(mPlayerController != null ){
                mPlayerController.pause();
            }
            mVideoView.release();
        }
    }

    @Override
    protected void onDestroy() {
        release();
        if(mPlayerController != null ){
            // Clearing the listener and the reference after release keeps the controller from
            // calling back into this destroyed activity.
            mPlayerController.setPlayControllerListener(null);
            mPlayerController = null;
        }
        super.onDestroy();
    }
}
