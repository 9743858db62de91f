/*
 * In-page controller for the live player, inflating its own layout over the video view. It records
 * whether the last play state was completed or error, so callers can tell when a floating window
 * is not worth starting. show and hide also set the view's visibility and the showing flag.
 * setLiveAnchorBack and setLiveEnd act on the shared player through the LivePlayerManager
 * singleton. Private helpers build the status message, error dialog and loading view.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;
import com.nortatec.lib.basekit.ContextUtils;
import com.norteren.dadedynasty.R;

public class LiveStandardController extends BaseVideoController {

    /**
     * True only while the most recent play state is completed or error.
     */
    private boolean mNotNeedStartFloatWindow = false;

    public LiveStandardController(@NonNull Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();

    }

    public boolean isNotNeedStartFloatWindow() {
        return mNotNeedStartFloatWindow;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Cleared before the switch so that any other state, such as playback resuming after an
        // error, resets it to false.
        mNotNeedStartFloatWindow = false;
        switch (playState) {
            case VideoView.STATE_PLAYBACK_COMPLETED:
                mNotNeedStartFloatWindow = true;
                break;
            case VideoView.STATE_ERROR:
                //错误需要重置
                mNotNeedStartFloatWindow = true;
                break;
            default:
        }
    }

    private void showStatusViewMessage(String message) {
        showStatusView();
        mStatusView.setMessage(message);
        // Sets the retry label with no action, then hides the button so only the message shows.
        mStatusView.setButtonTextAndAction(getResources().getString(R.string.dkplayer_retry), null);
        mStatusView.hideActionButton();
    }

    private void showErrorDialog() {
        Context context = getContext();
        // No dialog is shown if the context no longer exists.
        if (!ContextUtils.isContextExist(context)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage("拉取直播失败，建议您退出重进!")
                .setPositiveButton("重试", (dialog, which) -> mMediaPlayer.replay(false))
                .setNegativeButton("看看别的", (dialog, which) -> finishActivity(getContext())).show();
    }

    private void showLoadingView() {
        View loadingView = findViewById(R.id.dialog_view);
        if (null != loadingView) {
            // A color of 0 is fully transparent, so the loading view does not cover the video.
            loadingView.setBackgroundColor(0);
            loadingView.setVisibility(VISIBLE);
        }
    }

    private void hideLoadingView() {
        View loadingView = findViewById(R.id.dialog_view);
        if (null != loadingView) {
            loadingView.setVisibility(GONE);
        }
    }

    private void finishActivity(final Context context) {
        // Waits 500 ms, then finishes the activity found from the context, if there is one.
        postDelayed(() -> {
            Activity activity = PlayerUtils.getAppCompatActivity(context);
            if (activity != null) {
                activity.finish();
            }
        }, 500);
    }

    @Override
    public void show() {
        super.show();
        // Sets visibility and the showing flag itself after the base class runs; hide does the
        // reverse.
        setVisibility(VISIBLE);
        mShowing = true;
    }

    @Override
    public void hide() {
        super.hide();
        setVisibility(GONE);
        mShowing = false;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    public void setLiveAnchorBack() {
        // When the anchor returns, the shared player replays and the status view is hidden.
        LivePlayerManager.getInstance().getVideoView().replay(false);
        hideStatusView();

    }

    public void setLiveEnd() {
        // Ending the live stream releases the shared player through reset, which also detaches it
        // and clears its controller.
        LivePlayerManager.getInstance().reset();
    }

}
