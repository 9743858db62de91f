/*
 * A video playback overlay built on GestureVideoController. initView looks up the widgets in its
 * own layout and registers this class for clicks and seek-bar events. setPlayState switches the
 * cover, start button, loading spinner, completion layout and progress bars for each player state,
 * while setProgress copies the player position into the seek bar, the thin bottom bar and the time
 * labels. show and hide swap the full controls (top layout and progress layout) with the thin
 * bottom bar, with auto-hiding driven by the inherited fade-out runnable. Clicks on start, replay,
 * cover and back are passed on to an optional PlayControllerListener.
 */
package com.nortatec.lib.mediafilepreview.controller;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.lib.mediafilepreview.R;
import com.nortatec.lib.mediafilepreview.listener.PlayControllerListener;

/**
 * Describe:自定义播放控制
 */
public class VideoPlayerController extends GestureVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    // ------------ 控制组件 Start ------------
    private ProgressBar mLoadingProgress;             // loading图标
    private LinearLayout mPlayProgressLayout;
    private LinearLayout mPlayCompleteLayout;
    private FrameLayout mTopLayout;
    private ImageView mStartPlayImg, mPlayStatusImg, mBackImg;
    private ImageView mThumb;                       // 视频封面图
    private TextView mCurrDurTv, tmTotalDurTv;      // 当前播放时间、视频总时长
    private SeekBar mVideoProgress;                 // 播放进度
    private ProgressBar mBottomProgress;              // 底部进度条

    // seekBar 是否正在拖动
    private boolean isDragging;
    // ------------ 控制组件 End ------------

    private PlayControllerListener mPlayControllerListener = null;

    /**
     * Optional: every use of the listener in onClick checks for null first.
     */
    public void setPlayControllerListener(PlayControllerListener playControllerListener) {
        mPlayControllerListener = playControllerListener;
    }

    public VideoPlayerController(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_preview_player_controller;
    }

    /**
     * Returns the cover image view found in initView, so it is null until initView has run.
     */
    public ImageView getThumb() {
        return mThumb;
    }

    @Override
    protected void initView() {
        super.initView();
        this.setOnClickListener(this);
        // Sets the inherited lock flag before any widget lookup.
        mIsLocked = true;

        mPlayCompleteLayout = mControllerView.findViewById(R.id.play_complete_ll);
        mPlayCompleteLayout.setOnClickListener(this);
        mStartPlayImg = mControllerView.findViewById(R.id.start_play_img);
        mStartPlayImg.setOnClickListener(this);
        mThumb = mControllerView.findViewById(R.id.photo_cover_img);
        mThumb.setOnClickListener(this);
        mPlayStatusImg = mControllerView.findViewById(R.id.play_status_img);
        mPlayProgressLayout = mControllerView.findViewById(R.id.ll_play_progress);
        mCurrDurTv = mControllerView.findViewById(R.id.tv_video_progress_dur);
        tmTotalDurTv = mControllerView.findViewById(R.id.tv_video_progress_total_dur);
        mVideoProgress = mControllerView.findViewById(R.id.sb_video);
        mBottomProgress = mControllerView.findViewById(R.id.bottom_progress);
        mLoadingProgress = mControllerView.findViewById(R.id.pb_loading_controller);
        mTopLayout = mControllerView.findViewById(R.id.top_layout);
        // Starts hidden so that the first show() finds it GONE and plays its slide-in animation.
        mTopLayout.setVisibility(View.GONE);
        mBackImg = mControllerView.findViewById(R.id.play_back_img);
        mBackImg.setOnClickListener(this);

        mVideoProgress.setOnSeekBarChangeListener(this);
        mPlayStatusImg.setOnClickListener(this);
    }

    /**
     * The base class handles the state first; the switch then adjusts only this layout's widgets.
     */
    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_ERROR:    // 播放出错
                mThumb.setVisibility(GONE);
                mLoadingProgress.setVisibility(GONE);
                mStartPlayImg.setVisibility(GONE);
                mPlayStatusImg.setVisibility(GONE);
                mBottomProgress.setVisibility(GONE);
                break;
            case VideoView.STATE_IDLE:     // 空闲
                // hide() can make the bottom bar visible when the controls were showing, so the
                // GONE below must come after it to keep the bar hidden while idle.
                hide();
                mThumb.setVisibility(VISIBLE);
                mStartPlayImg.setVisibility(VISIBLE);
                mPlayCompleteLayout.setVisibility(GONE);
                mBottomProgress.setVisibility(GONE);
                mBottomProgress.setProgress(0);
                mVideoProgress.setProgress(0);
                break;
            case VideoView.STATE_PREPARING:     // 准备中
                mStartPlayImg.setVisibility(GONE);
                mPlayCompleteLayout.setVisibility(GONE);
                showLoading();
                break;
            case VideoView.STATE_PREPARED:     // 准备完成
                mStartPlayImg.setVisibility(GONE);
                mLoadingProgress.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:     // 播放中
                // Starts the inherited progress refresh, which is stopped again on completion and
                // while the user drags the seek bar.
                post(mShowProgress);
                mPlayStatusImg.setSelected(true);
                mStartPlayImg.setVisibility(GONE);
                mPlayCompleteLayout.setVisibility(GONE);
                mThumb.setVisibility(GONE);
                mLoadingProgress.setVisibility(GONE);
                // The thin bottom bar is shown only while the full progress layout is hidden, so
                // the two bars never appear together.
                if (mPlayProgressLayout.getVisibility() == GONE)
                    mBottomProgress.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PAUSED:     // 暂停
                mPlayStatusImg.setSelected(false);
                mStartPlayImg.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:     // 播放完成
                // As in the idle case, hide() runs first and the bottom bar is set GONE
                // afterwards.
                hide();
                removeCallbacks(mShowProgress);
                mThumb.setVisibility(VISIBLE);
                mStartPlayImg.setVisibility(GONE);
                mPlayCompleteLayout.setVisibility(VISIBLE);
                mBottomProgress.setVisibility(GONE);
                break;
            case VideoView.STATE_BUFFERING:     // 缓冲中
                mThumb.setVisibility(GONE);
                mStartPlayImg.setVisibility(GONE);
                mPlayProgressLayout.setSelected(false);
                hidePlayStatus();
                showLoading();
                break;
            case VideoView.STATE_BUFFERED:     // 缓冲完成
                mThumb.setVisibility(GONE);
                mStartPlayImg.setVisibility(GONE);
                // Buffering can end with the player either playing or paused, so the status icon
                // follows the player's actual state instead of assuming playback.
                mPlayStatusImg.setSelected(mMediaPlayer.isPlaying());
                hideLoading();
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected int setProgress() {
        // Returning early while dragging keeps the refresh from moving the thumb away from where
        // the user is holding it.
        if (mMediaPlayer == null || isDragging) {
            return 0;
        }
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (mVideoProgress != null) {
            // A duration of zero or less would divide by zero, so the seek bar is disabled and its
            // progress left as it is.
            if (duration > 0) {
                mVideoProgress.setEnabled(true);
                // Scales position into the seek bar's range and rounds up; for example, position
                // 1000 of a 3000 duration with max 100 gives ceil(33.3) = 34.
                int pos = (int) Math.ceil(position * 1.0 / duration * mVideoProgress.getMax());
                mVideoProgress.setProgress(pos);
                mBottomProgress.setProgress(pos);
            } else {
                mVideoProgress.setEnabled(false);
            }
        }

        // The time labels are still updated when the duration is unknown.
        if (tmTotalDurTv != null) {
            tmTotalDurTv.setText(stringForTime(duration));
        }

        if (mCurrDurTv != null) {
            mCurrDurTv.setText(stringForTime(position));
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only clicks from the views registered in initView can match these ids.
        if (id == R.id.play_status_img) {
            doPauseResume();
        } else if (id == R.id.start_play_img) {
            doPauseResume();
            if (mPlayControllerListener != null) {
                mPlayControllerListener.onStartPlay();
            }
        } else if (id == R.id.play_complete_ll) {
            // The completion layout restarts playback from the player and then reports it the same
            // way as the start button.
            mMediaPlayer.replay(true);
            if (mPlayControllerListener != null) {
                mPlayControllerListener.onStartPlay();
            }
        } else if (id == R.id.photo_cover_img) {
            // 点击封面图
            if (mPlayControllerListener != null) {
                mPlayControllerListener.onCoverClick();
            }
        } else if (id == R.id.play_back_img) {
            if (mPlayControllerListener != null) {
                mPlayControllerListener.onPlayBackClick();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set in code, as setProgress does on every refresh, also triggers this callback;
        // the fromUser check keeps such calls from rewriting the label.
        if (!fromUser) {
            return;
        }

        // Only updates the time label and does not seek; e.g. progress 250 of 1000 on a duration
        // of 120000 gives 30000. The long duration keeps the product from overflowing int.
        long newPosition = mMediaPlayer.getDuration() * progress / seekBar.getMax();
        if (mCurrDurTv != null) {
            mCurrDurTv.setText(stringForTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops both the progress refresh and the pending auto-hide, so the controls stay up and
        // the thumb stays where the user drags it.
        isDragging = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Shows loading at once because the seek takes effect asynchronously in the player.
        hidePlayStatus();
        showLoading();
        // Maps thumb position to time; for example, progress 500 of 1000 on a 120000 duration
        // seeks to 60000.
        long newPosition = mMediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax();
        mMediaPlayer.seekTo((int) newPosition);
        // Cleared before the progress refresh is posted again, otherwise the early return in
        // setProgress would keep skipping updates.
        isDragging = false;
        post(mShowProgress);
        postDelayed(mFadeOut, mDefaultTimeout);
    }

    @Override
    public void hide() {
        // Acts only while the controls are showing; each view is animated only if it is actually
        // changing state, so repeated calls play no animation.
        if (mShowing) {
            hidePlayStatus();
            if (mPlayProgressLayout.getVisibility() == View.VISIBLE) {
                mPlayProgressLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_bottom_out));
                mPlayProgressLayout.setVisibility(View.GONE);
            }
            if (mTopLayout.getVisibility() == View.VISIBLE) {
                mTopLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_top_out_300));
                mTopLayout.setVisibility(View.GONE);
            }
            // Swaps the full progress layout back for the thin bottom bar.
            if(mBottomProgress.getVisibility() == View.GONE){
                mBottomProgress.setVisibility(VISIBLE);
                mBottomProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_bottom_in));
            }
            mShowing = false;
        }
    }

    @Override
    public void show() {
        // 暂停时不自动隐藏
        if(mCurrentPlayState == VideoView.STATE_PAUSED) {
            // A timeout of 0 posts no fade-out, so the controls stay up until hidden explicitly.
            show(0);
        } else {
            show(mDefaultTimeout);
        }
    }

    /**
     * Does nothing while idle, buffering or completed. Otherwise it shows the status icon,
     * progress layout and top layout, hides the thin bottom bar and marks the controls as showing.
     */
    private void show(int timeout) {
        // 空闲、缓冲中、播放完成时不显示控制栏
        if (mCurrentPlayState == VideoView.STATE_IDLE
                || mCurrentPlayState == VideoView.STATE_BUFFERING
                || mCurrentPlayState == VideoView.STATE_PLAYBACK_COMPLETED
                ) {
            return;
        }
        if (!mShowing) {
            showPlayStatus();
            if (mPlayProgressLayout.getVisibility() == GONE) {
                mPlayProgressLayout.setVisibility(VISIBLE);
                mPlayProgressLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_bottom_in));
            }
            if (mTopLayout.getVisibility() == GONE) {
                mTopLayout.setVisibility(View.VISIBLE);
                mTopLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_top_in_300));
            }

            if (mBottomProgress.getVisibility() == VISIBLE) {
                mBottomProgress.setVisibility(GONE);
                mBottomProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_bottom_out));
            }
            mShowing = true;
        }
        // Any pending fade-out is removed first, so each call restarts the timer instead of
        // stacking hides.
        removeCallbacks(mFadeOut);
        if (timeout != 0)
            postDelayed(mFadeOut, timeout);
    }

    /**
     * The null check covers calls made before initView, and the visibility check keeps the
     * fade-out from replaying on a view that is already hidden; the three helpers below follow the
     * same pattern.
     */
    private void hidePlayStatus(){
        if(mPlayStatusImg == null){
            return;
        }
        if(mPlayStatusImg.getVisibility() == GONE){
            return;
        }
        mPlayStatusImg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_fade_out));
        mPlayStatusImg.setVisibility(GONE);
    }

    private void showPlayStatus(){
        if(mPlayStatusImg == null){
            return;
        }
        if(mPlayStatusImg.getVisibility() == VISIBLE){
            return;
        }
        mPlayStatusImg.setVisibility(VISIBLE);
        mPlayStatusImg.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_fade_in));
    }

    private void showLoading(){
        if(mLoadingProgress == null){
            return;
        }
        if(mLoadingProgress.getVisibility() == VISIBLE){
            return;
        }
        mLoadingProgress.setVisibility(VISIBLE);
        mLoadingProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_fade_in));
    }

    private void hideLoading(){
        if(mLoadingProgress == null){
            return;
        }
        if(mLoadingProgress.getVisibility() == GONE){
            return;
        }
        mLoadingProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.preview_fade_out));
        mLoadingProgress.setVisibility(GONE);
    }

    /**
     * Does nothing while buffering or while the player already reports playing.
     */
    public void startPlay() {
        // 缓冲中不处理
        if(mCurrentPlayState == VideoView.STATE_BUFFERING){
            return;
        }
        if (mMediaPlayer.isPlaying())
            return;
        mMediaPlayer.start();
    }

    /**
     * Pauses only when the tracked state is PLAYING and the player agrees that it is playing.
     */
    public void pause() {
        // 仅在播放中暂停
        if(mCurrentPlayState != VideoView.STATE_PLAYING){
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }
}
