/*
 * Player controller for live streams built on BaseVideoController. initView finds a three-bounce
 * loading spinner, hides it, and creates a StatusView that is attached only when a message is
 * shown. setPlayState first lets the base handle each player state, then shows the spinner for
 * idle, preparing, buffering and prepared, and hides it for playing, paused and buffered. On
 * completion or error it also adds a status message. An optional PlayerControllerListener gets
 * onPrepared and onCompletion; with none set, no callbacks fire.
 */
package com.nortatec.app.livechat.controller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.widget.StatusView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.nortatec.app.livechat.R;
import com.nortatec.lib.basekit.L;

public class LiveChatVideoController extends BaseVideoController {

    private static final String TAG = "LiveChatPlay";

    /**
     * Null until initView runs, which is why the show and hide helpers check it.
     */
    private SpinKitView mLoadingProgress;

    /**
     *  直播播放控制器回调
     */
    private PlayerControllerListener mListener = null;


    public LiveChatVideoController(@NonNull Context context) {
        this(context, null);
    }

    public LiveChatVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LiveChatVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_chat_video_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        mLoadingProgress = mControllerView.findViewById(R.id.player_loading);
        Sprite cubeGrid = SpriteFactory.create(Style.THREE_BOUNCE);
        mLoadingProgress.setIndeterminateDrawable(cubeGrid);
        mLoadingProgress.setVisibility(GONE);
        // Assigned to the base's mStatusView field but not attached; showStatusViewMessage adds it
        // when a message is needed.
        mStatusView = new StatusView(getContext());
    }

    @Override
    public void setPlayState(int playState) {
        // The base handles the state first; the switch then adjusts the spinner, status message
        // and listener.
        super.setPlayState(playState);
        switch (playState) {
            // STATE_IDLE, STATE_PREPARING, STATE_BUFFERING
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_BUFFERING:
                L.e(TAG, "STATE_IDLE STATE_PREPARING STATE_PREPARED STATE_BUFFERING");
                showLoadingProgress();
                break;
            // STATE_PREPARED
            case VideoView.STATE_PREPARED:
                // Prepared keeps the spinner up; it hides once PLAYING or BUFFERED arrives.
                // onPrepared is then called.
                showLoadingProgress();
                if (mListener != null) {
                    mListener.onPrepared();
                }
                break;
            // STATE_PLAYING, STATE_PAUSED, STATE_BUFFERED
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERED:
                L.e(TAG, "STATE_BUFFERED STATE_PLAYING STATE_PAUSED");
                hideLoadingProgress();
                break;
            // STATE_PLAYBACK_COMPLETED
            case VideoView.STATE_PLAYBACK_COMPLETED:
                L.e(TAG, "completed");
                // For a live stream, completion means the connection dropped, so a "live
                // connection disconnected" message is shown and onCompletion is called.
                showStatusViewMessage("直播连接断开");
                hideLoadingProgress();
                if (mListener != null) {
                    mListener.onCompletion();
                }
                break;
            // STATE_ERROR
            case VideoView.STATE_ERROR:
                L.e(TAG, "error");
                // Shows a "pulling live stream failed, retry later" message. The listener gets no
                // error callback.
                showStatusViewMessage("拉取直播失败, 请稍后重试");
                hideLoadingProgress();
                showErrorDialog();
                break;
            default:
                break;
        }
    }

    private void showErrorDialog() {
    }

    private void showLoadingProgress() {
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(VISIBLE);
        }
    }

    private void hideLoadingProgress() {
        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(GONE);
        }
    }

    private void showStatusViewMessage(String message) {
        // Runs before addView; adding mStatusView while it still has a parent would throw
        // IllegalStateException.
        hideStatusView();
        mStatusView.setMessage(message);
        // Retry text is set with a null action and the button is then hidden, so only the message
        // appears.
        mStatusView.setButtonTextAndAction(getResources().getString(R.string.dkplayer_retry), null);
        mStatusView.hideActionButton();
        addView(mStatusView);
    }

    public void setPlayerControllerListener(PlayerControllerListener listener) {
        mListener = listener;
    }

    /**
     * onPrepared fires on STATE_PREPARED and onCompletion on STATE_PLAYBACK_COMPLETED; errors have
     * no callback here.
     */
    public interface PlayerControllerListener {

        void onPrepared();

        void onCompletion();

    }
}
