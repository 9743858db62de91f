/*
 * Drives a short-video overlay with a seek bar. setPlayState maps each player state onto the cover
 * image, the play/pause icon, a loading spinner, a bottom progress panel and two optional external
 * views: a thin progress bar and a loading view. show and hide slide the panel and icon in or out,
 * and the base class's mFadeOut runnable is rescheduled to hide them after mDefaultTimeout unless
 * playback is paused. setProgress copies the player position into the seek bar, progress bar and
 * time labels. The SeekBar callbacks pause those updates during a drag, then seek and resume them.
 */
package com.nortatec.app.svideo.controller;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.listener.GestureListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.listener.SmallVideoControllerListener;
import com.nortatec.app.svideo.listener.VideoPlayerStatusListener;
import com.nortatec.app.svideo.view.SVideoDoLikeView;
import com.nortatec.app.svideo.view.VideoLoadingView;
import com.nortatec.lib.basekit.L;

public class SmallVideoController extends GestureVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static String TAG = SmallVideoController.class.getSimpleName();

    private ImageView thumb;
    private ImageView ivPlayStatus;
    private SVideoDoLikeView ivDoLike;
    private LinearLayout llProgress;
    private TextView tvCurrDur;
    private TextView tvTotalDur;
    private SeekBar seekBar;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, setProgress
     * returns 0 without touching any view, so progress updates do not move the thumb under the
     * user's finger.
     */
    private boolean mIsDragging;
    private ProgressBar pbLoading;
    /**
     * Optional external bar; each use is null-checked. It receives the same value as the seek bar,
     * on the seek bar's scale.
     */
    private ProgressBar progressBar;
    private VideoLoadingView vlLoading;
    /**
     * Told when the controls switch from hidden to shown and from shown to hidden.
     */
    private SmallVideoControllerListener smallVideoControllerListener;
    private GestureListener gestureListener;

    public SmallVideoController(@NonNull Context context) {
        super(context);
    }

    public SmallVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    private VideoPlayerStatusListener videoPlayerStatusListener;

    public void setVideoPlayerStatusListener(VideoPlayerStatusListener videoPlayerStatusListener) {
        this.videoPlayerStatusListener = videoPlayerStatusListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_small_video_controller;
    }

    /**
     * Replaces the cover reference; initView also assigns thumb from the layout, so whichever runs
     * later is kept.
     */
    public void setThumb(ImageView thumb) {
        this.thumb = thumb;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setVlLoading(VideoLoadingView vlLoading) {
        this.vlLoading = vlLoading;
    }

    public void setSmallVideoControllerListener(SmallVideoControllerListener smallVideoControllerListener) {
        this.smallVideoControllerListener = smallVideoControllerListener;
    }

    public void setCanDoubleTap(boolean canDoubleTap) {
        isCanDoubleTap = canDoubleTap;
    }

    @Override
    protected void initView() {
        super.initView();
        setOnClickListener(this);
        mIsLocked = true;
        thumb = mControllerView.findViewById(R.id.iv_sv_cover);
        ivPlayStatus = mControllerView.findViewById(R.id.iv_play_status);
        ivDoLike = mControllerView.findViewById(R.id.iv_do_like);
        llProgress = mControllerView.findViewById(R.id.ll_small_video_controller_progress);
        tvCurrDur = mControllerView.findViewById(R.id.tv_small_video_progress_dur);
        tvTotalDur = mControllerView.findViewById(R.id.tv_small_video_progress_total_dur);
        seekBar = mControllerView.findViewById(R.id.sb_small_video);
        pbLoading = mControllerView.findViewById(R.id.pb_loading_controller);
        // Drag events from the seek bar reach onProgressChanged, onStartTrackingTouch and
        // onStopTrackingTouch below.
        seekBar.setOnSeekBarChangeListener(this);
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
                // Idle hides the controls, shows the cover again and resets both bars to zero.
                hide();
                thumb.setVisibility(VISIBLE);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                L.i(TAG, "videoPlayerStatus:idle");
                break;
            case VideoView.STATE_PREPARING:
                hidePlayStatus();
                setLoadingOrProgress(true);
                L.i(TAG, "videoPlayerStatus:preparing");
                break;
            case VideoView.STATE_PREPARED:
                hidePlayStatus();
                setLoadingOrProgress(false);
                L.i(TAG, "videoPlayerStatus:prepared");
                break;
            case VideoView.STATE_PLAYING:
                post(mShowProgress);
                // The playing drawable is set and the icon faded out only when the bottom panel is
                // hidden. With the panel visible, the icon stays shown.
                ivPlayStatus.setSelected(true);
                if (llProgress != null && llProgress.getVisibility() == GONE) {
                    ivPlayStatus.setImageResource(R.drawable.video_playing);
                    hidePlayStatus();
                }
                if (videoPlayerStatusListener != null) {
                    videoPlayerStatusListener.playing();
                }
                thumb.setVisibility(GONE);
                L.i(TAG, "videoPlayerStatus:playing");
                break;
            case VideoView.STATE_PAUSED:
                showPlayStatus();
                // A paused clip always shows the icon, switched to the paused drawable.
                ivPlayStatus.setImageResource(R.drawable.video_paused);
                L.i(TAG, "videoPlayerStatus:pause");
                break;
            case VideoView.STATE_BUFFERING:
                // With the controls showing, the centre icon gives way to the spinner; otherwise
                // the external loading view replaces the external progress bar. BUFFERED reverses
                // whichever path applies.
                if (mShowing) {
                    hidePlayStatus();
                    showLoading();
                } else {
                    setLoadingOrProgress(true);
                }
                L.i(TAG, "videoPlayerStatus:buffering");
                break;
            case VideoView.STATE_BUFFERED:
                if (mShowing) {
                    showPlayStatus();
                    hideLoading();
                } else {
                    setLoadingOrProgress(false);
                }
                L.i(TAG, "videoPlayerStatus:buffered");
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // Completion hides the controls and resets the external bar, but the seek bar
                // keeps its last value.
                hide();
                removeCallbacks(mShowProgress);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                L.i(TAG, "videoPlayerStatus:playback_completed");
                break;
        }
    }

    /**
     * Lets only one of vlLoading and progressBar show. It returns early, skipping the bar, when
     * vlLoading already is VISIBLE for loading or INVISIBLE otherwise.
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
        // With no player or during a drag, returns 0 and updates no view.
        if (mMediaPlayer == null || mIsDragging) {
            return 0;
        }

        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (seekBar != null) {
            // A non-positive duration disables the seek bar so it cannot be dragged. Its progress
            // is left unchanged.
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Rounds up onto the seek bar's scale, for example position 15000 of 60000 with
                // max 1000 gives ceil(250.0) = 250.
                int progress = (int) Math.ceil(position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(progress);
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            } else {
                seekBar.setEnabled(false);
            }
        }

        // The time labels are refreshed even when duration is not positive.
        if (tvTotalDur != null) tvTotalDur.setText(stringForTime(duration));
        if (tvCurrDur != null) tvCurrDur.setText(stringForTime(position));
        return position;
    }

    @Override
    protected void doubleTap(MotionEvent e) {
        super.doubleTap(e);
        // Unlike the base-less empty hide elsewhere, this hide fades out the panel and icon unless
        // the player is buffering.
        hide();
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
    }

    public ImageView getThumb() {
        return thumb;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_play_status) {
            // The drawable shows the state the player will have once doPauseResume toggles it.
            // Pausing cancels the auto-hide so the controls stay up; resuming restarts the
            // mDefaultTimeout countdown.
            if (mMediaPlayer.isPlaying()) {
                ivPlayStatus.setImageResource(R.drawable.video_paused);
                removeCallbacks(mFadeOut);
            } else {
                ivPlayStatus.setImageResource(R.drawable.video_playing);
                removeCallbacks(mFadeOut);
                postDelayed(mFadeOut, mDefaultTimeout);
            }
            doPauseResume();
        }
    }

    @Override
    public void show() {
        // When paused, the controls are shown with timeout 0, so they stay until hidden; any other
        // state hides them after mDefaultTimeout.
        if (mCurrentPlayState == VideoView.STATE_PAUSED) {
            show(0);
        } else {
            show(mDefaultTimeout);
        }
    }

    /**
     * Does nothing while buffering, leaving the spinner layout from setPlayState as it is. The
     * listener, icon and panel slide-in run only on a hidden-to-shown switch, but every call
     * resets mFadeOut; a timeout of 0 only cancels it.
     */
    private void show(int timeout) {
        if (mCurrentPlayState == VideoView.STATE_BUFFERING) return;
        if (!mShowing) {
            if (smallVideoControllerListener != null) {
                smallVideoControllerListener.show();
            }
            showPlayStatus();
            post(() -> {
                // The panel's visibility is checked when the posted runnable runs, so a panel that
                // is already visible is not animated again.
                if (llProgress.getVisibility() == GONE) {
                    llProgress.setVisibility(VISIBLE);
                    llProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sv_bottom_in));
                }
            });
        }
        mShowing = true;
        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    @Override
    public void hide() {
        // Also ignored while buffering. State changes only if the controls were showing, so
        // repeated calls are no-ops.
        if (mCurrentPlayState == VideoView.STATE_BUFFERING) return;
        if (mShowing) {
            hidePlayStatus();
            post(() -> {
                if (llProgress.getVisibility() == VISIBLE) {
                    llProgress.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sv_bottom_out));
                    llProgress.setVisibility(GONE);
                }
            });
            if (smallVideoControllerListener != null) {
                smallVideoControllerListener.hide();
            }
            mShowing = false;
            removeCallbacks(mFadeOut);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label; changes made by setProgress arrive with fromUser false
        // and are ignored.
        if (!fromUser) {
            return;
        }

        // Maps the thumb back to a playback time, multiplying before dividing to keep integer
        // precision: duration 60000, progress 250, max 1000 gives 15000. Only the label changes;
        // the seek waits for release.
        long newPosition = (mMediaPlayer.getDuration() * progress) / seekBar.getMax();
        if (tvCurrDur != null)
            tvCurrDur.setText(stringForTime((int) newPosition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops progress refresh and auto-hide for the whole drag, so the thumb stays put and the
        // controls stay visible.
        mIsDragging = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The icon gives way to the spinner while the seek loads. The target time is computed from
        // the released thumb with the same formula as onProgressChanged.
        hidePlayStatus();
        showLoading();
        long newPosition = (mMediaPlayer.getDuration() * seekBar.getProgress()) / seekBar.getMax();
        mMediaPlayer.seekTo((int) newPosition);
        // Cleared before mShowProgress is posted, so the next update is not skipped by the
        // dragging check in setProgress.
        mIsDragging = false;
        post(mShowProgress);
        // Restarts the auto-hide countdown that onStartTrackingTouch cancelled.
        postDelayed(mFadeOut, mDefaultTimeout);
    }

    public void showDoLikeAnimator() {
        ivDoLike.showAnimator();
    }

    private void hidePlayStatus() {
        // Returns early if the icon is missing or already gone. Otherwise the change is posted to
        // the view's message queue, with the fade-out started before the icon is set GONE.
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
        // Same guard-then-post pattern as the icon helpers, applied to the centre spinner;
        // hideLoading mirrors it with the fade-out.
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
