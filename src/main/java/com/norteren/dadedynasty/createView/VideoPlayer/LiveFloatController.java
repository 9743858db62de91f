package com.norteren.dadedynasty.createView.VideoPlayer;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import com.norteren.dadedynasty.R;

/**
 * Controller of the live player in the floating window: a sound button that mutes and unmutes the
 * stream, and a close button that ends the floating window.
 */
public class LiveFloatController extends BaseVideoController {

    private ImageView mSoundView;

    public LiveFloatController(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_float_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        mSoundView = mControllerView.findViewById(R.id.iv_live_float_sound);
        mSoundView.setOnClickListener(v -> {
            if (mMediaPlayer == null) {
                return;
            }
            if (mMediaPlayer.isMute()) {
                mMediaPlayer.setMute(false);
                setSoundViewOpen();
            } else {
                closeSound();
            }
        });
        mControllerView.findViewById(R.id.iv_live_float_close)
                .setOnClickListener(v -> LivePlayerManager.getInstance().stopFloatWindow());
    }

    /** Mutes the stream and shows the muted sound button. */
    public void closeSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setMute(true);
        }
        setSoundViewMute();
    }

    public void setSoundViewMute() {
        mSoundView.setSelected(false);
    }

    public void setSoundViewOpen() {
        mSoundView.setSelected(true);
    }
}
