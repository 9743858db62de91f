/*
 * Plays back a recorded video named by the "PATH" intent extra and lets the user close, re-record
 * or confirm it. onCreate finds the views, sets the video source and registers this activity as
 * the listener for every control. When the player is prepared, onPrepared starts playback and
 * posts UPDATE_TIME to handler, which keeps refreshing the seek bar and current time every 500 ms.
 * onPause saves the position and stops the player, and onResume reopens the file and seeks back.
 * Dragging the seek bar suspends the refresh loop until the drag ends.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.CustomVideoView;

import java.io.IOException;
import java.util.Locale;

public class VideoToConfirmActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Message code for the progress refresh loop run by handler.
     */
    private static final int UPDATE_TIME = 1;
    private static final int HIDE_CONTROL = 2;
    private CustomVideoView mVideoView;
    private ImageView mPauseIv;
    private TextView mCurTimeTv;
    private TextView mTotalTimeTv;
    private SeekBar mPlaySb;
    /**
     * Cleared by the first UPDATE_TIME message after it sets the seek bar maximum and total time
     * from the duration.
     */
    private boolean isFirst = true;
    /**
     * Position in milliseconds saved in onPause. It is reset to -1 once restored, so only a
     * non-negative value triggers a reopen and seek.
     */
    private int mCurPlayPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_confirm);
        MainApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#05160e"), true);
        initView();
        try {
            initData();
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener();
    }

    private void listener() {
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mPauseIv.setOnClickListener(this);
        mPlaySb.setOnSeekBarChangeListener(this);
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnErrorListener(this);
        findViewById(R.id.ib_video_to_confirm_close).setOnClickListener(this);
        findViewById(R.id.ib_video_to_confirm_rephotograph).setOnClickListener(this);
        findViewById(R.id.ib_video_to_confirm_affirm).setOnClickListener(this);

    }

    /**
     * With a null or empty path no source is set, so onPrepared never fires and neither playback
     * nor the refresh loop starts.
     */
    private void initData() throws IOException {
        String path = getIntent().getStringExtra("PATH");
        if (!TextUtils.isEmpty(path)) {
            mVideoView.setVideoURI(Uri.parse(path));
        }
    }

    private void initView() {
        mVideoView = (CustomVideoView) findViewById(R.id.vv_video_to_confirm_video);
        mPlaySb = (SeekBar) findViewById(R.id.sb_video_to_confirm_play_seekbar);
        mPauseIv = (ImageView) findViewById(R.id.iv_video_to_confirm_pause);
        mCurTimeTv = (TextView) findViewById(R.id.tv_video_to_confirm_cur_time);
        mTotalTimeTv = (TextView) findViewById(R.id.tv_video_to_confirm_total_time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate sees -1 and skips this, because initData has already set
        // the source.
        if (mCurPlayPosition >= 0) {
            // stopPlayback in onPause released the player, so the source is set again before
            // seeking; onPrepared then restarts playback from that point.
            mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("PATH")));
            mVideoView.seekTo(mCurPlayPosition);
            mCurPlayPosition = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause icon is set because onPrepared will start playback again when the activity
        // resumes.
        if (mVideoView.canPause()) {
            mPauseIv.setImageResource(R.drawable.pause_btn_style);
            mCurPlayPosition = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
        }
        // Ends the refresh loop so no tick reads the stopped player while the activity is in the
        // background.
        if (handler.hasMessages(UPDATE_TIME)) {
            handler.removeMessages(UPDATE_TIME);
        }
    }

    @Override
    protected void onDestroy() {
        mVideoView = null;
        // Pending messages are removed before handler is nulled, so no delayed UPDATE_TIME runs
        // after mVideoView is cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Runs on the main thread; each handled UPDATE_TIME posts the next one 500 ms later, so the
     * loop runs until onPause, the pause button or onStartTrackingTouch removes the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    if (isFirst) {
                        isFirst = false;
                        // The seek bar range is in milliseconds, the same unit as
                        // getCurrentPosition, so a progress value can go straight to seekTo.
                        mPlaySb.setMax(mVideoView.getDuration());
                        updateTimeFormat(mTotalTimeTv, mVideoView.getDuration());
                    }
                    try {
                        mPlaySb.setProgress(mVideoView.getCurrentPosition());
                        updateTimeFormat(mCurTimeTv, mVideoView.getCurrentPosition());
                        // The next tick is posted only if the updates above succeed; an exception
                        // ends the loop without any message.
                        handler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 视频时长格式
     */
    private void updateTimeFormat(TextView tv, int millisecond) {
        millisecond = millisecond / 1000;
        int minute = millisecond % 3600 / 60;
        int second = millisecond % 60;
        tv.setText(String.format(Locale.CHINA, "%02d:%02d", minute, second));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Returning true marks the error as handled, so the MediaPlayer does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mVideoView.pause();
        return true;
    }

    /**
     * Also fires after the source is set again in onResume, so playback and the refresh loop
     * restart without user action.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
        mPauseIv.setImageResource(R.drawable.pause_btn_style);
        handler.sendEmptyMessage(UPDATE_TIME);
    }

    /**
     * Confirm dismisses the dialog and finishes the activity; cancel only dismisses it.
     */
    private void showDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.style.MyDialog, R.layout.tip_delete_dialog);
        dialog.setTitle("提示");
        dialog.setText("确定退出此次录制吗？");
        dialog.setConfirmBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        }, "确定");
        dialog.setCancelBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        }, "取消");
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_video_to_confirm_close:
                showDialog();
                break;
            case R.id.ib_video_to_confirm_rephotograph:
                // This activity finishes after opening the recorder, so it does not stay on the
                // back stack.
                Intent intent1 = new Intent(VideoToConfirmActivity.this, RecordVideoActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.ib_video_to_confirm_affirm:
                // Forwards "id" and "flag" (0 when absent), TAG fixed at 2, the same PATH, LIST,
                // and AUDIOLANG as whole seconds, e.g. 12800 ms gives 12. This activity stays
                // open.
                Intent intent = new Intent(VideoToConfirmActivity.this, SubmitActivity.class);
                intent.putExtra("id", getIntent().getIntExtra("id",0));
                intent.putExtra("TAG", 2);
                intent.putExtra("PATH", getIntent().getStringExtra("PATH"));
                intent.putExtra("AUDIOLANG", mVideoView.getDuration() / 1000);
                Bundle bundle = new Bundle();
                bundle.putSerializable("LIST", getIntent().getSerializableExtra("LIST"));
                intent.putExtras(bundle);
                intent.putExtra("flag",getIntent().getIntExtra("flag",0));
                startActivity(intent);
                break;
            case R.id.iv_video_to_confirm_pause:
                // While paused, the play icon shows and the refresh loop stops; resuming restarts
                // both.
                if (mVideoView.isPlaying()) {
                    mPauseIv.setImageResource(R.drawable.play_btn_style);
                    mVideoView.pause();
                    handler.removeMessages(UPDATE_TIME);
                } else {
                    mPauseIv.setImageResource(R.drawable.pause_btn_style);
                    mVideoView.start();
                    handler.sendEmptyMessage(UPDATE_TIME);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The handler's own setProgress calls also arrive here with fromUser false; skipping them
        // avoids seeking to the position just read.
        if (fromUser) {
            mVideoView.seekTo(progress);
            updateTimeFormat(mCurTimeTv, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the loop keeps handler updates from moving the thumb during the drag, and a
        // paused video is started so the seek is shown.
        if (seekBar.getId() == R.id.sb_video_to_confirm_play_seekbar) {
            if (handler.hasMessages(UPDATE_TIME)) {
                handler.removeMessages(UPDATE_TIME);
            }
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
                mPauseIv.setImageResource(R.drawable.pause_btn_style);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Restarts the refresh loop once the drag ends.
        if (seekBar.getId() == R.id.sb_video_to_confirm_play_seekbar) {
            handler.sendEmptyMessage(UPDATE_TIME);
        }
    }
}
