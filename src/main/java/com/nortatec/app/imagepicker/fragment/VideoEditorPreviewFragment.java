/*
 * Shows a preview of one video file on a MediaPlayer and TextureView supplied by the host activity
 * through VideoEditorMediaPlayerCallback, with play and pause buttons, a seek bar and elapsed and
 * total time labels. The lifecycle drives the player: onActivityCreated resets and prepares it
 * asynchronously, onPrepared marks it ready and starts looping playback, onResume and onPause
 * start and pause it. While playing, a main-thread Handler refreshes the seek bar and elapsed time
 * once a second. The back button (after a confirm dialog) and the confirm button hand the video
 * path back to the host.
 */
package com.nortatec.app.imagepicker.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.listener.VideoEditorMediaPlayerCallback;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.videoeditor.Utils;

/**
 * 视频编辑预览界面
 */

public class VideoEditorPreviewFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Message code of the self-rescheduling progress refresh; startProgress posts it and
     * stopProgress removes it.
     */
    private static final int HANDLER_PROGRESS_CODE = 100;

    /**
     * Built in onActivityCreated and set to null in onDestroyView, so progress messages never
     * outlive the view.
     */
    private Handler mHandler;

    /**
     * Set only when the host activity implements the interface, so every use checks for null
     * first.
     */
    private VideoEditorMediaPlayerCallback mediaPlayerCallback;

    private ImageView mImagePlayer;
    private ImageView mImagePlayerBig;
    private SeekBar mSeekBar;
    private TextView mTextCurTime;
    private TextView mTextTotalTime;

    private View rootView;
    private String mVideoPath;
    /**
     * False until onPrepared runs and again after onDestroyView; every playback, seek and progress
     * path returns early while it is false, because MediaPlayer calls before preparation are
     * invalid.
     */
    private boolean isPlayerPrepared;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the callback leaves the preview with no player, so it
        // stays idle.
        if (context instanceof VideoEditorMediaPlayerCallback) {
            this.mediaPlayerCallback = (VideoEditorMediaPlayerCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVideoPath = getArguments().getString("video_path");
        }
        // A missing path only shows a toast; resetPlayer still runs and its exception from
        // setDataSource is caught there.
        if (TextUtils.isEmpty(mVideoPath)) {
            ToastUtils.shortToast("视频为空");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the view is recreated, so views found in
        // initView keep pointing at the same objects.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_image_picker_video_preview, container, false);
        } else {
            // A reused view may still belong to its old container, and a view with a parent cannot
            // be added again, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mHandler == null) {
            // Handler without an explicit Looper, so it binds to the thread running
            // onActivityCreated, the main thread, which lets it touch views directly.
            mHandler = new Handler(msg -> {
                switch (msg.what) {
                    case HANDLER_PROGRESS_CODE:
                        // Returning here without reposting ends the once-a-second refresh chain.
                        if (mediaPlayerCallback == null || !isPlayerPrepared) {
                            return false;
                        }
                        MediaPlayer mediaPlayer = mediaPlayerCallback.getMediaPlayer();

                        // Progress is the played share of the duration as 0 to 100; for example
                        // 30000 ms played of 120000 gives 0.25 * 100 = 25.
                        int progress = (int) (((float) (mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition()) / (mediaPlayer == null ? 0 : mediaPlayer.getDuration())) * 100);
                        // The animated setProgress overload exists only from API 24.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mSeekBar.setProgress(progress, true);
                        } else {
                            mSeekBar.setProgress(progress);
                        }
                        String curTime = transMillisecondsToString(mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition());
                        mTextCurTime.setText(curTime);
                        // Reposts itself every second; stopProgress and onDestroyView break the
                        // loop.
                        mHandler.sendEmptyMessageDelayed(HANDLER_PROGRESS_CODE, 1000);
                        break;
                    default:
                        return false;
                }
                return true;
            });
        }

        // Runs on each onActivityCreated, so a recreated view reloads the video and the player is
        // prepared again from scratch.
        resetPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing before preparation; the first start then comes from onPrepared.
        playerStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        playerPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that callbacks arriving after the view is gone cannot drive the player or the
        // stale views.
        isPlayerPrepared = false;
        if (mHandler != null) {
            // Passing null removes every pending message, including a queued progress refresh.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mediaPlayerCallback != null) {
            this.mediaPlayerCallback = null;
        }
    }

    private void initView(@NonNull View view) {
        mImagePlayer = view.findViewById(R.id.iv_player);
        mImagePlayerBig = view.findViewById(R.id.iv_player_big);
        mSeekBar = view.findViewById(R.id.seek_bar);
        mTextCurTime = view.findViewById(R.id.tv_cur_time);
        mTextTotalTime = view.findViewById(R.id.tv_total_time);

        // Leaving asks for confirmation first; only the positive button reports the cancel with
        // the video path.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> new AlertDialog.Builder(v.getContext())
                .setTitle(R.string.video_editor_preview_back_remind_title)
                .setMessage(R.string.video_editor_preview_back_remind_content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    if (mediaPlayerCallback != null) {
                        mediaPlayerCallback.onPreviewCancel(mVideoPath);
                    }
                })
                .show());
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (mediaPlayerCallback != null) {
                mediaPlayerCallback.onPreviewConfirm(mVideoPath);
            }
        });
        mImagePlayer.setOnClickListener(v -> {
            // Taps before onPrepared are ignored, since the player is not yet in a playable state.
            if (!isPlayerPrepared) {
                return;
            }
            if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
                if (mediaPlayerCallback.getMediaPlayer().isPlaying()) {
                    playerPause();
                } else {
                    playerStart();
                }
            }
        });
        mImagePlayerBig.setOnClickListener(v -> {
            if (!isPlayerPrepared) {
                return;
            }
            if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
                playerStart();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(this);
        // Starts in the paused look: small start icon and big play button shown.
        switchPlayerStatus(false);
    }

    /**
     * 播放器重置
     */
    private void resetPlayer() {
        try {
            if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
                MediaPlayer mediaPlayer = mediaPlayerCallback.getMediaPlayer();
                // reset puts the player back into the idle state, the only state in which
                // setDataSource is allowed.
                mediaPlayer.reset();
                // 设置要播放的视频
                mediaPlayer.setDataSource(mVideoPath);
                // Listeners are attached before prepareAsync so the prepared and size events
                // cannot be missed.
                mediaPlayer.setOnPreparedListener(new PlayerOnPreparedListener());
                mediaPlayer.setOnVideoSizeChangedListener(new PlayerOnVideoSizeChangedListener());
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            // Any failure, such as an empty or unreadable path, is only logged; isPlayerPrepared
            // then stays false and all controls stay inert.
            e.printStackTrace();
        }
    }


    /**
     * 播放
     */
    private void playerStart() {
        if (!isPlayerPrepared) {
            return;
        }

        if (this.mediaPlayerCallback != null && this.mediaPlayerCallback.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = this.mediaPlayerCallback.getMediaPlayer();
            // Starting only when not already playing keeps a second progress message chain from
            // being started.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                startProgress();
                switchPlayerStatus(true);
            }
        }
    }

    /**
     * 暂停
     */
    private void playerPause() {
        if (!isPlayerPrepared) {
            return;
        }

        if (this.mediaPlayerCallback != null && this.mediaPlayerCallback.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = this.mediaPlayerCallback.getMediaPlayer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopProgress();
                switchPlayerStatus(false);
            }
        }
    }

    /**
     * 跳转
     *
     * @param position 毫秒值
     */
    private void playerSeekTo(int position) {
        if (!isPlayerPrepared) {
            return;
        }
        if (this.mediaPlayerCallback != null && this.mediaPlayerCallback.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = this.mediaPlayerCallback.getMediaPlayer();
            // SEEK_CLOSEST (API 26+) lands on the exact frame; older versions use the plain seekTo
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            } else {
                mediaPlayer.seekTo(position);
            }
        }
    }

    /**
     * 切换播放状态
     *
     * @param isStart 是否开始播放
     */
    private void switchPlayerStatus(boolean isStart) {
        if (isStart) {
            mImagePlayer.setImageResource(R.drawable.image_picker_video_preview_pause);
            // While playing, the big play button is hidden and the small button shows pause.
            mImagePlayerBig.setVisibility(View.GONE);
        } else {
            mImagePlayer.setImageResource(R.drawable.image_picker_video_preview_start);
            mImagePlayerBig.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始播放进度的显示
     */
    private void startProgress() {
        if (this.mHandler != null) {
            // Sends the first refresh without delay; the handler then reposts it every second.
            this.mHandler.sendEmptyMessage(HANDLER_PROGRESS_CODE);
        }
    }

    /**
     * 停止播放进度的显示
     */
    private void stopProgress() {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(HANDLER_PROGRESS_CODE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean isUser) {
        // Changes made by the handler's setProgress are skipped, so only drags by the user cause
        // seeks.
        if (!isUser) {
            return;
        }
        if (mediaPlayerCallback != null && isPlayerPrepared && this.mediaPlayerCallback.getMediaPlayer() != null) {
            MediaPlayer mediaPlayer = this.mediaPlayerCallback.getMediaPlayer();
            // Maps the bar position back to milliseconds; for example 50 of a maximum of 100 on an
            // 80000 ms video gives 40000 ms, shown as "00:40".
            int seekToMillSecond = (int) (((float) i / seekBar.getMax()) * (mediaPlayer == null ? 0 : mediaPlayer.getDuration()));
            mTextCurTime.setText(transMillisecondsToString(seekToMillSecond));
            playerSeekTo(seekToMillSecond);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        playerPause();
        // playerPause shows the big play button when it pauses, so it is hidden again to keep it
        // off the bar while dragging.
        mImagePlayerBig.setVisibility(View.GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Resumes after the drag whether or not the video was playing before it started.
        playerStart();
    }

    /**
     * 毫秒值转成分秒字符串
     */
    private String transMillisecondsToString(int milliseconds) {
        int second = milliseconds / 1000;
        int minute = 0;
        // For example 125000 ms gives 125 s, then 2 minutes and 5 seconds, shown as "02:05";
        // minutes are not wrapped into hours, so 3723000 ms shows "62:03".
        if (second >= 60) {
            minute = second / 60;
            second -= minute * 60;
        }

        // Each field is padded to two digits by prefixing "0" below 10.
        return (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }

    /**
     * 准备播放监听器
     */
    private class PlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The duration is only known once preparation has finished, so the total label is
            // filled here.
            mTextTotalTime.setText(transMillisecondsToString(mp.getDuration()));

            // Must be set before playerStart, which returns early while the flag is false.
            isPlayerPrepared = true;
            // 循环播放
            mp.setLooping(true);

            // Starts playback automatically as soon as the video is ready; this also starts the
            // progress refresh and switches the buttons to the playing look.
            playerStart();
        }
    }

    /**
     * 播放视图尺寸改变监听器
     */
    private class PlayerOnVideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mediaPlayerCallback != null) {
                // 设置播放视图居中显示
                TextureView textureView = mediaPlayerCallback.getTextureView();
                // Re-centres the video inside the TextureView with a matrix built by Utils from
                // the view's size and the new video width and height.
                textureView.setTransform(Utils.getTextureViewSizeCenterMatrix(
                        0, textureView.getWidth(), textureView.getHeight(), width, height));
            }
        }
    }

}
