/*
 * Records a spoken answer to a question as an MP3, lets the user play it back, and passes the file
 * to SubmitActivity. On creation it posts the question id over HTTP, shows the returned photos in
 * a pager and keeps the returned answer results for submission. Starting creates an MP3Recorder on
 * a timestamped file, runs a chronometer that stops recording at MAX_LENGTH, and swaps the start
 * button for the pause button. Stopping hides the recording panel and prepares a MediaPlayer on
 * that same file; a self-reposting Handler message then pushes the play position to a seek bar
 * every 500 ms. Re-recording releases the player and restores the first panel, while leaving
 * through the dialog or the back key deletes the file.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.czt.mp3recorder.MP3Recorder;
import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.AnswerResult;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.ui.activity.VideoRecord.MyViewPagerAdapter;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.PhotoViewPager;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

/**
 * 录音Activity
 */

public class RecAudioActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * PhotoViews built for the pager, rebuilt on each call to getImageViewList.
     */
    private List<PhotoView> mLists;
    /**
     * Set when the re-record button has already released the player, so onDestroy skips a second
     * stop, reset and release; playVoice clears it whenever it creates a new player.
     */
    private boolean isClose = false;
    private LinearLayout mRecLayoutLl;
    private LinearLayout mPlayControlLl;
    private Chronometer mChronometer;
    /**
     * Wall-clock milliseconds at start and stop of recording; stopRecord returns their difference.
     */
    private long startTime;
    private long endTime;
    private MP3Recorder mRecorder;
    /**
     * Full path of the current MP3. It is null before the first recording and set to "" by
     * cancelRecord, which playVoice treats as no file.
     */
    private String filePath;
    private String folderPath;
    private LinearLayout mLayoutLl;
    private PhotoViewPager mViewPager;
    private static final int UPDATE_TIME = 1;
    private SeekBar mPlaySb;
    private TextView mCurTimeTv;
    private TextView mTotalTimeTv;
    private int mAudioLang;
    private MediaPlayer mMediaPlayer;
    /**
     * Play position saved by onPause while playing, used once by onResume and then set to -1.
     */
    private int mCurPlayPosition;
    private ImageView mPauseIv;
    private int questionId;
    private AnimationDrawable animationDrawable;
    private List<AnswerResult> mAnswerResultList;
    /**
     * True until the first UPDATE_TIME message after a player is prepared, so the seek bar max and
     * total time are read from the duration only once per player.
     */
    private boolean isFirst = true;
    private ImageButton mStartIb;
    private ImageButton mPauseIb;
    /**
     * Compared with the chronometer text, which the "%s" format shows as MM:SS, so recording stops
     * when five minutes have elapsed.
     */
    public static final String MAX_LENGTH = "05:00";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME:
                    if (isFirst) {
                        isFirst = false;
                        // Seek bar units are milliseconds, so max is the duration and progress is
                        // the current position.
                        mPlaySb.setMax(mMediaPlayer.getDuration());
                        updateTimeFormat(mTotalTimeTv, mMediaPlayer.getDuration());
                    }
                    // If reading the player fails, the exception is swallowed and no next message
                    // is posted, so the update loop ends.
                    try {
                        mPlaySb.setProgress(mMediaPlayer.getCurrentPosition());
                        updateTimeFormat(mCurTimeTv, mMediaPlayer.getCurrentPosition());
                        // Reposting itself every 500 ms keeps the loop running until a caller
                        // removes UPDATE_TIME.
                        handler.sendEmptyMessageDelayed(UPDATE_TIME, 500);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_audio);

        /**
         * 设置窗口常亮
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //设置状态栏
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#05160e"), true);
        MainApplication.getInstance().addActivity(this);
        initView();
        listener();
    }

    /**
     * 控件监听事件
     */
    private void listener() {

    }

    /**
     * 初始化控件
     */
    private void initView() {

        // Question id from the caller; 0 when the extra is missing. It is sent with the detail
        // request and forwarded to SubmitActivity.
        questionId = getIntent().getIntExtra("id", 0);
        //初始化数据
        getQuestionDetails();

        mPlaySb = (SeekBar) findViewById(R.id.sb_rec_audio_play_seekbar);
        mPauseIv = (ImageView) findViewById(R.id.iv_rec_audio_pause);
        mCurTimeTv = (TextView) findViewById(R.id.tv_rec_audio_cur_time);
        mTotalTimeTv = (TextView) findViewById(R.id.tv_rec_audio_total_time);

        //图片滑动展示viewpager
        mViewPager = (PhotoViewPager) findViewById(R.id.vp_rec_audio_viewpager);

        //计时器
        mChronometer = (Chronometer) findViewById(R.id.cm_rec_audio_chronometer);

        //展示图片和录音信息
        mLayoutLl = (LinearLayout) findViewById(R.id.ll_rec_audio_layout);

        //播放控制面板
        mPlayControlLl = (LinearLayout) findViewById(R.id.ll_rec_audio_play_control);

        //录音面板
        mRecLayoutLl = (LinearLayout) findViewById(R.id.ll_rec_audio_reclayout);

        //开始
        mStartIb = (ImageButton) findViewById(R.id.ib_rec_audio_start_recording);

        //暂停
        mPauseIb = (ImageButton) findViewById(R.id.ib_rec_audio_recording_to_suspend);

        //初始化时将暂停按钮缩小隐藏
        shrink();

        //录音帧动画
        ImageView animIv = (ImageView) findViewById(R.id.iv_rec_audio_anim);
        // The image's drawable must be an AnimationDrawable or this cast fails; the same animation
        // runs during recording and playback.
        animationDrawable = (AnimationDrawable) animIv.getDrawable();
    }

    //缩小动画
    private void shrink() {
        // Scales the pause button from 1 to 0 on both axes over 200 ms, so it starts invisible and
        // can grow back in startAnim.
        ObjectAnimator animPauseX = ObjectAnimator.ofFloat(mPauseIb, View.SCALE_X, 1f, 0f);
        ObjectAnimator animPauseY = ObjectAnimator.ofFloat(mPauseIb, View.SCALE_Y, 1f, 0f);
        AnimatorSet pauseSet = new AnimatorSet();
        pauseSet.setDuration(200);
        //同时播放两个缩放动画
        pauseSet.playTogether(animPauseX, animPauseY);
        pauseSet.start();
    }

    //放大动画
    private void magnify() {
        // Grows the start button from 0 to 1, undoing the shrink that startAnim applied.
        ObjectAnimator animStartX = ObjectAnimator.ofFloat(mStartIb, View.SCALE_X, 0f, 1f);
        ObjectAnimator animStartY = ObjectAnimator.ofFloat(mStartIb, View.SCALE_Y, 0f, 1f);
        AnimatorSet startSet = new AnimatorSet();
        startSet.setDuration(200);
        //同时播放两个缩放动画
        startSet.playTogether(animStartX, animStartY);
        startSet.start();
    }

    /**
     * 问题详情
     */
    private static final int ANSWER_QUESTION_DETAILS = 87;
    /**
     * Posts questionId and queues the request under ANSWER_QUESTION_DETAILS, the what value
     * onSucceed switches on to route the reply.
     */
    private void getQuestionDetails() {
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v2/Answer/questionDetail", RequestMethod.POST);
        request.add("questionId", questionId);
        //请求队列
        MainApplication.getInstance().getRequestQueue().add(ANSWER_QUESTION_DETAILS, request, onResponseListener);
    }

    /**
     * 请求回调
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        /**
         * 请求成功
         */
        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case ANSWER_QUESTION_DETAILS:
                    String string = response.get();
                    JSONObject jsonObject = JSON.parseObject(string);
                    // A missing "question" object gives null photos, so the pager is left without
                    // an adapter rather than failing.
                    JSONObject questionObject = jsonObject.getJSONObject("question");
                    JSONArray photos = questionObject == null ? null : questionObject.getJSONArray("photos");
                    //图片展示
                    if (photos != null && photos.size() > 0) {
                        List<photos> photosList = new ArrayList<>();
                        for (int i = 0; i < photos.size(); i++) {
                            JSONObject photoObject = photos.getJSONObject(i);
                            // Each photo object is mapped onto the photos bean, whose getUri
                            // supplies the image address.
                            photos photo = JSON.toJavaObject(photoObject, photos.class);
                            photosList.add(photo);
                        }
                        // The pager adapter takes plain Views, so the PhotoView list is copied
                        // into a List<View>.
                        MyViewPagerAdapter adapter = new MyViewPagerAdapter(new ArrayList<View>(getImageViewList(photosList)));
                        mViewPager.setAdapter(adapter);
                    }

                    JSONArray answerResult = jsonObject.getJSONArray("answerResult");
                    //回答结果
                    if (answerResult != null && answerResult.size() > 0) {
                        // Only built when the array is non-empty; otherwise the field keeps its
                        // earlier value, null on first load, and that is what the confirm button
                        // forwards as LIST.
                        mAnswerResultList = new ArrayList<>();
                        for (int i = 0; i < answerResult.size(); i++) {
                            JSONObject singleObject = answerResult.getJSONObject(i);
                            AnswerResult answerItem = JSON.toJavaObject(singleObject, AnswerResult.class);
                            mAnswerResultList.add(answerItem);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 请求失败
         */
        @Override
        public void onFailed(int what, Response<String> response) {
        }
        @Override
        public void onFinish(int what) {
        }
    };

    /**
     * Viewpager填充数据源
     */
    private List<PhotoView> getImageViewList(List<photos> list) {

        mLists = new ArrayList<PhotoView>();

        for (int i = 0; i < list.size(); i++) {
            PhotoView imageView = new PhotoView(this);
            // Picasso loads each image asynchronously into its PhotoView and shows the logo both
            // while loading and when loading fails.
            Picasso.with(this).load(list.get(i).getUri())
                    .placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03)
                    .into(imageView);
            mLists.add(imageView);
        }
        return mLists;
    }

    /**
     * 自定义返回dialog
     */
    private void showDialog() {
        // Confirming dismisses the dialog, deletes the recorded file and closes the screen;
        // cancelling only dismisses the dialog.
        final CustomDialog dialog = new CustomDialog(this, R.style.MyDialog, R.layout.tip_delete_dialog);
        dialog.setTitle("提示");
        dialog.setText("确定退出此次录音吗？");
        dialog.setConfirmBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //删除录音文件
                cancelRecord();
                finish();
            }
        }, "确定");
        dialog.setCancelBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, "取消");
        dialog.show();
    }

    /**
     * 按钮点击事件
     */
    public void recAudioClick(View v) {
        switch (v.getId()) {
            case R.id.ib_rec_audio_close://退出
                showDialog();
                break;

            case R.id.ib_rec_audio_start_recording://开始
                startRecord();
                break;

            case R.id.ib_rec_audio_recording_to_suspend://暂停
                stopRecord();
                break;

            case R.id.ib_rec_audio_rephotograph://重录
                // Re-record: hides the playback panels, swaps the pause button back to start,
                // resets the chronometer to 00:00 and tears down playback.
                mLayoutLl.setVisibility(View.GONE);
                mPlayControlLl.setVisibility(View.GONE);
                mRecLayoutLl.setVisibility(View.VISIBLE);
                //重录后所有状态恢复最初默认，停止播放
                mPauseIb.setVisibility(View.GONE);
                shrink();
                magnify();
                mStartIb.setVisibility(View.VISIBLE);
                // Setting the base to now makes the stopped chronometer display zero elapsed time.
                mChronometer.setBase(SystemClock.elapsedRealtime());

                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    // The player is stopped if playing, then reset and released; isClose records
                    // this so onDestroy does not touch it again.
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    isClose = true;
                }
                animationDrawable.stop();
                // Removing pending UPDATE_TIME messages ends the progress loop, which would
                // otherwise query a released player.
                handler.removeMessages(UPDATE_TIME);

                break;

            case R.id.ib_rec_audio_affirm://确定
                Intent intent = new Intent(this, SubmitActivity.class);
                intent.putExtra("id", questionId);
                intent.putExtra("TAG", 1);//回答类型
                intent.putExtra("PATH", filePath);
                // mAudioLang holds milliseconds from onPrepared; integer division sends whole
                // seconds, e.g. 7850 ms becomes 7.
                intent.putExtra("AUDIOLANG", mAudioLang / 1000);
                Bundle bundle = new Bundle();
                // The list is cast to Serializable so it can travel in the Bundle; it may be null
                // if the question had no answer results.
                bundle.putSerializable("LIST", (Serializable) mAnswerResultList);
                intent.putExtras(bundle);
                //到达哪个页面
                intent.putExtra("flag", getIntent().getIntExtra("flag", 0));
                startActivity(intent);
                break;

            case R.id.iv_rec_audio_pause://播放录音
                // Nothing happens until a recording has been prepared for playback, so that
                // mMediaPlayer exists.
                if (mMediaPlayer == null) {
                    break;
                }
                // Toggles playback and keeps the icon, frame animation and progress loop in step
                // with the player's state.
                if(mMediaPlayer.isPlaying()) {
                    mPauseIv.setImageResource(R.drawable.play_btn_style);
                    mMediaPlayer.pause();
                    animationDrawable.stop();
                    handler.removeMessages(UPDATE_TIME);
                } else {
                    mPauseIv.setImageResource(R.drawable.pause_btn_style);
                    mMediaPlayer.start();
                    animationDrawable.start();
                    handler.sendEmptyMessage(UPDATE_TIME);
                }
                break;
        }
    }

    /**
     * 开始按钮缩小、暂停按钮放大两个动画
     */
    private void startAnim() {
        //开始按钮缩小隐藏
        ObjectAnimator animStartX = ObjectAnimator.ofFloat(mStartIb, View.SCALE_X, 1.0f, 0f);
        // The start button shrinks over 200 ms while the pause button waits 200 ms and then grows,
        // so the two scale animations run one after the other.
        ObjectAnimator animStartY = ObjectAnimator.ofFloat(mStartIb, View.SCALE_Y, 1.0f, 0f);
        AnimatorSet startSet = new AnimatorSet();
        startSet.setDuration(200);
        startSet.playTogether(animStartX, animStartY);
        startSet.start();

        //暂停按钮显示动画定义
        ObjectAnimator animPauseX = ObjectAnimator.ofFloat(mPauseIb, View.SCALE_X, 0f, 1.0f);
        ObjectAnimator animPauseY = ObjectAnimator.ofFloat(mPauseIb, View.SCALE_Y, 0f, 1.0f);
        AnimatorSet pauseSet = new AnimatorSet();
        pauseSet.setStartDelay(200);
        pauseSet.setDuration(200);
        pauseSet.playTogether(animPauseX, animPauseY);
        pauseSet.start();

        //切换组件显示
        mStartIb.setVisibility(View.GONE);
        mPauseIb.setVisibility(View.VISIBLE);
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        try {
            // Recordings go into a "record" folder under external storage, created if absent.
            filePath = Environment.getExternalStorageDirectory() + "/record/";
            File path = new File(filePath);
            if(!path.exists()) {
                path.mkdirs();
            }
            folderPath = filePath;
            // The file name is the current time in milliseconds plus ".mp3", e.g.
            // record/1700000000000.mp3, so every start writes a new file.
            filePath = folderPath + System.currentTimeMillis() + ".mp3";
            mRecorder = new MP3Recorder(new File(filePath));
            mRecorder.start();
            //按钮切换动画
            startAnim();
            //计数器
            mChronometer.setFormat("%s");
            // Base is set to now so the display counts from 00:00.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            //声音围起的圆开始动画
            animationDrawable.start();
            // The close button is hidden while recording, so exiting through it is not possible
            // until stopRecord shows it again.
            findViewById(R.id.ib_rec_audio_close).setVisibility(View.GONE);
            startTime = System.currentTimeMillis();
            //计时器，到达最大时长时停止录音
            mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    String timing = chronometer.getText().toString();
                    // The check runs on every chronometer tick; when the text reaches 05:00 the
                    // limit toast is shown and the recording is stopped.
                    if (MAX_LENGTH.equals(timing)) {
                        Toast.makeText(RecAudioActivity.this, "已经达到最大限度", Toast.LENGTH_SHORT).show();
                        stopRecord();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 停止录音
     * @return 录音时长（毫秒）
     */
    private long stopRecord() {
        // endTime is taken before the try, so a duration is returned even when stopping the
        // recorder throws.
        endTime = System.currentTimeMillis();
        try {
            mRecorder.stop();
            // Selecting frame 0 before stopping leaves the animation resting on its first frame.
            animationDrawable.selectDrawable(0);
            //动画停止 计时停止
            animationDrawable.stop();
            mChronometer.stop();
            //隐藏录音区
            mRecLayoutLl.setVisibility(View.GONE);
            //显示图片信息、录音信息区
            mLayoutLl.setVisibility(View.VISIBLE);
            //显示播放控制
            mPlayControlLl.setVisibility(View.VISIBLE);
            findViewById(R.id.ib_rec_audio_close).setVisibility(View.VISIBLE);
            // Playback of the new file starts right after the panels switch; a RuntimeException
            // anywhere above skips it and leaves the UI as it was.
            playVoice();
        } catch (RuntimeException e) {
        }

        // Elapsed wall-clock time, e.g. start at 10000 and stop at 73500 gives 63500 ms.
        return endTime - startTime;
    }

    @Override
    public void onBackPressed() {
        // Any back press deletes the recording, unlike the close button, which asks first.
        super.onBackPressed();
        cancelRecord();
        finish();
    }

    //删除文件
    public void cancelRecord() {
        // Null means nothing was ever recorded. Afterwards the path becomes "", so playVoice
        // reports a missing file instead of opening a deleted one.
        if (filePath != null) {
            File file = new File(filePath);
            if(file.exists()) {
                file.delete();
            }
            filePath = "";
        }
    }

    /**
     * 界面恢复时回到暂停前的播放位置
     */
    @Override
    protected void onResume() {
        super.onResume();
        //实现播放跳转到暂停位置继续播放
        if (mCurPlayPosition > 0) {
            mMediaPlayer.seekTo(mCurPlayPosition);
            mCurPlayPosition = -1;
        }
    }
    /**
     * 界面停止时，同时暂停播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The icon is set to play because playback is paused below; the position is saved first so
        // onResume can seek back to it.
        mPauseIv.setImageResource(R.drawable.play_btn_style);

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mCurPlayPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }

        // Stopping the loop while in the background keeps it from reading the player until
        // playback is restarted.
        if (handler.hasMessages(UPDATE_TIME)) {
            handler.removeMessages(UPDATE_TIME);
        }
    }

    /**
     * 界面销毁，关闭所有
     */
    @Override
    protected void onDestroy() {

        if (mMediaPlayer != null) {
            // Listeners are cleared before stopping and releasing so completion or error callbacks
            // cannot run against a torn-down activity.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            if (!isClose) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.reset();
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
        }

        // A recording still in progress is stopped so the recorder does not keep writing after the
        // screen is gone.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }

        if (handler != null) {
            // Passing null removes every pending message and callback, including a queued
            // UPDATE_TIME.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        /**
         * 取消屏幕常亮
         */
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * 拖动时调用，用户拖动时跳转到对应播放位置
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only drags by the user seek; progress set by the update loop also calls this but is
        // ignored here.
        if (fromUser) {
            mMediaPlayer.seekTo(progress);
            updateTimeFormat(mCurTimeTv, progress);
            animationDrawable.start();
        }
    }

    /**
     * 拖动开始时调用
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing the loop during a drag keeps its 500 ms updates from moving the thumb under the
        // user's finger; a paused player is restarted so the drag can be heard.
        if (seekBar.getId() == R.id.sb_rec_audio_play_seekbar) {
            if (handler.hasMessages(UPDATE_TIME)) {
                handler.removeMessages(UPDATE_TIME);
                animationDrawable.stop();
            }
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPauseIv.setImageResource(R.drawable.pause_btn_style);
                animationDrawable.start();
            }
        }
    }

    /**
     * 拖动停止时调用
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.sb_rec_audio_play_seekbar) {
            // Restarts the progress loop stopped in onStartTrackingTouch.
            handler.sendEmptyMessage(UPDATE_TIME);
            animationDrawable.start();
        }
    }

    private void updateTimeFormat(TextView textView, int time) {
        // Milliseconds to MM:SS. For example 125000 gives 125 s, minute = 125 % 3600 / 60 = 2,
        // second = 125 % 60 = 5, shown as "02:05"; whole hours are dropped.
        int second = time / 1000;
        int minute = second % 3600 / 60;
        second = second % 60;
        textView.setText(String.format(Locale.CHINA, "%02d:%02d", minute, second));
    }

    /**
     * 准备完成，可以播放时调用
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is ready, so the icon shows pause and the update
        // loop is started.
        mPauseIv.setImageResource(R.drawable.pause_btn_style);
        handler.sendEmptyMessage(UPDATE_TIME);
        // Duration in milliseconds, kept for the AUDIOLANG extra.
        mAudioLang = mMediaPlayer.getDuration();
        animationDrawable.start();
        mMediaPlayer.start();

    }

    /**
     * 播放语音
     */
    private void playVoice() {
        try {
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                // isFirst is reset so the next UPDATE_TIME message reads this player's duration
                // into the seek bar and total-time label.
                isFirst = true;
                mMediaPlayer = new MediaPlayer();
                isClose = false;
                //播放地址
                mMediaPlayer.setDataSource(filePath);
                mPlaySb.setOnSeekBarChangeListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setLooping(false);
                // prepare() runs synchronously on the UI thread and uses the prepared listener set
                // above to start playback.
                mMediaPlayer.prepare();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            // On an IOException the seek bar listener is detached and the player released and
            // cleared, so later clicks find mMediaPlayer null and do nothing.
            mPlaySb.setOnSeekBarChangeListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 播放结束或失败时调用
     */
    private void playEndOrFail(boolean isEnd) {
        // Only normal completion stops the animation; a failure leaves it unchanged.
        if (isEnd) {
            animationDrawable.stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playEndOrFail(false);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of playback the animation stops; the player is kept, so pressing play starts
        // it again.
        playEndOrFail(true);
    }
}
