/*
 * Drives a short-video overlay that has no seek controls. The player reports each state to
 * setPlayState, which toggles the cover image, the play-status icon, a loading spinner and two
 * optional views handed in from outside: a thin progress bar and a loading view. setProgress
 * scales the player position onto that progress bar. The base class's mShowProgress runnable is
 * posted when playing starts and removed on completion. A single tap toggles pause and resume, a
 * double tap plays the like animation, and single tap, double tap and long press are all forwarded
 * to an optional GestureListener; show and hide are empty.
 */
package com.nortatec.app.svideo.controller;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.listener.GestureListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.listener.VideoPlayerStatusListener;
import com.nortatec.app.svideo.view.SVideoDoLikeView;
import com.nortatec.app.svideo.view.VideoLoadingView;
import com.nortatec.lib.basekit.L;

public class SmallVideoComController extends GestureVideoController implements View.OnClickListener {

    private static String TAG = SmallVideoComController.class.getSimpleName();

    private ImageView thumb;
    private ImageView ivPlayStatus;
    private SVideoDoLikeView ivDoLike;
    private ProgressBar pbLoading;
    /**
     * Optional external bar, set through setProgressBar; every use is null-checked, so the
     * controller also works when none is supplied.
     */
    private ProgressBar progressBar;
    /**
     * Optional external loading view; only setLoadingOrProgress touches it, and only after a null
     * check.
     */
    private VideoLoadingView vlLoading;
    private GestureListener gestureListener;

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setVlLoading(VideoLoadingView vlLoading) {
        this.vlLoading = vlLoading;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_small_video_com_controller;
    }

    public SmallVideoComController(@NonNull Context context) {
        this(context, null);
    }

    public SmallVideoComController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoComController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanDoubleTap(boolean canDoubleTap) {
        isCanDoubleTap = canDoubleTap;
    }

    private VideoPlayerStatusListener videoPlayerStatusListener;

    public void setVideoPlayerStatusListener(VideoPlayerStatusListener videoPlayerStatusListener) {
        this.videoPlayerStatusListener = videoPlayerStatusListener;
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(this);
        mIsLocked = true;
        thumb = mControllerView.findViewById(R.id.iv_sv_cover);
        ivPlayStatus = mControllerView.findViewById(R.id.iv_play_status);
        ivDoLike = mControllerView.findViewById(R.id.iv_do_like);
        pbLoading = mControllerView.findViewById(R.id.pb_loading_controller);
        ivPlayStatus.setOnClickListener(this);
    }


    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Each case only adjusts overlay views after super.setPlayState has run; a state matched
        // by no case changes nothing here.
        switch (playState) {
            case VideoView.STATE_ERROR:
                hidePlayStatus();
                L.i(TAG, "videoPlayerStatus:error");
                break;
            case VideoView.STATE_IDLE:
                thumb.setVisibility(VISIBLE);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                L.i(TAG, "videoPlayerStatus:idle");
                break;
            case VideoView.STATE_PREPARING:
                hidePlayStatus();
                setLoadingOrProgress(true);
                L.i(TAG, "videoPlayerStatus:preparing");
                break;
            case VideoView.STATE_PLAYING:
                // Queues the base class's mShowProgress runnable; PLAYBACK_COMPLETED removes any
                // pending copy of it again.
                post(mShowProgress);
                hidePlayStatus();
                thumb.setVisibility(GONE);
                if (videoPlayerStatusListener != null) {
                    videoPlayerStatusListener.playing();
                }
                L.i(TAG, "videoPlayerStatus:playing");
                break;
            case VideoView.STATE_PAUSED:
                showPlayStatus();
                L.i(TAG, "videoPlayerStatus:pause");
                break;
            case VideoView.STATE_BUFFERING:
                // Buffering shows both the centre spinner and, through setLoadingOrProgress, the
                // external loading view in place of the progress bar.
                showLoading();
                setLoadingOrProgress(true);
                L.i(TAG, "videoPlayerStatus:buffering");
                break;
            case VideoView.STATE_BUFFERED:
                hideLoading();
                setLoadingOrProgress(false);
                L.i(TAG, "videoPlayerStatus:buffered");
                break;
            case VideoView.STATE_PREPARED:
                thumb.setVisibility(GONE);
                hidePlayStatus();
                setLoadingOrProgress(false);
                L.i(TAG, "videoPlayerStatus:prepared");
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                removeCallbacks(mShowProgress);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                L.i(TAG, "videoPlayerStatus:playback_completed");
                break;
        }
    }

    /**
     * Lets only one of the external loading view and the progress bar show: loading shows
     * vlLoading and removes the bar from layout, otherwise vlLoading is set GONE and the bar
     * shown. If vlLoading already has the compared visibility (VISIBLE when loading, INVISIBLE
     * otherwise), the method returns without touching the bar. With vlLoading null, only the bar
     * changes.
     */
    private void setLoadingOrProgress(boolean isLoading) {
        if (vlLoading != null) {
            if (vlLoading.getVisibility() == (isLoading ? VISIBLE : INVISIBLE))
                return;
            vlLoading.setVisibility(isLoading ? VISIBLE : GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? GONE : VISIBLE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected int setProgress() {
        if (mMediaPlayer == null) {
            return 0;
        }

        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        // A zero or negative duration leaves the bar as it is, so there is no division by a
        // non-positive duration.
        if (duration > 0) {
            if (progressBar != null) {
                // Rounds the played fraction up onto the bar's scale; position * 1.0 forces
                // floating-point division. Example: position 1500 of duration 10000 with max 100
                // gives ceil(15.0) = 15.
                int progress = (int) Math.ceil(position * 1.0 / duration * progressBar.getMax());
                progressBar.setProgress(progress);
            }
        }
        // The unscaled position is returned whether or not the bar was updated.
        return position;
    }

    @Override
    protected void doubleTap(MotionEvent e) {
        super.doubleTap(e);
        // hide() is empty in this class, so this call has no visible effect here.
        hide();
        // Plays the like animation, passing the touch event on to the like view.
        ivDoLike.showAnimator(e);
        if (gestureListener != null) {
            gestureListener.doubleTap(e);
        }
    }

    @Override
    protected void longPress(MotionEvent e) {
        super.longPress(e);
        hide();
        if (gestureListener != null) {
            gestureListener.longPress(e);
        }
    }

    @Override
    protected void singleTap(MotionEvent e) {
        super.singleTap(e);
        if (gestureListener != null) {
            gestureListener.singleTap(e);
        }
        // The listener is called before the toggle, so it sees the tap while the player is still
        // in its earlier state.
        doPauseResume();
    }

    public ImageView getThumb() {
        return thumb;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_play_status) {
            doPauseResume();
        }
    }

    /**
     * Empty, so calls to show() display nothing in this overlay; the play icon changes only
     * through setPlayState, the sole caller of showPlayStatus and hidePlayStatus.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    public void showDoLikeAnimator() {
        ivDoLike.showAnimator();
    }

    private void hidePlayStatus() {
        // Returns early if the icon is missing or already gone. Otherwise the change is posted to
        // the view's message queue, and the fade-out is started before the icon is set GONE.
        if (ivPlayStatus == null || ivPlayStatus.getVisibility() == GONE) return;
        post(() -> {
            ivPlayStatus.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sv_fade_out));
            ivPlayStatus.setVisibility(GONE);
        });

    }

    private void showPlayStatus() {
        if (ivPlayStatus == null || ivPlayStatus.getVisibility() == VISIBLE) return;
        post(() -> {
            ivPlayStatus.setVisibility(VISIBLE);
            ivPlayStatus.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sv_fade_in));
        });
    }

    private void showLoading() {
        if (pbLoading == null || pbLoading.getVisibility() == VISIBLE) return;
        post(() -> {
            pbLoading.setVisibility(VISIBLE);
            pbLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sv_fade_in));
        });
    }

    private void hideLoading() {
        if (pbLoading == null || pbLoading.getVisibility() == GONE) return;
        post(() -> {
            pbLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sv_fade_out));
            pbLoading.setVisibility(GONE);
        });

    }
}
