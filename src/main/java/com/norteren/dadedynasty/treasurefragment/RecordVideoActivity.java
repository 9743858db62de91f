/*
 * Records an answer video for one question while showing that question's photos, then hands the
 * recorded file to a confirmation screen. On creation it reads the question id from the launching
 * intent, requests the question details, and fills the photo pager and the answer list from the
 * reply. Each resume rechecks camera and microphone permission, deletes any earlier recording and
 * reinitialises the camera on mSurfaceView. The start and pause buttons drive startRecord and
 * stopRecord, and stopRecord passes the file path, question id, answer list and flag to
 * VideoToConfirmActivity. A swap button trades which of the camera panel and the photo panel fills
 * the screen and which sits as a small window in front, tracked by isVideoTop.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.AnswerResult;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.ui.activity.VideoRecord.MyViewPagerAdapter;
import com.norteren.dadedynasty.utils.MovieRecorderView;
import com.norteren.dadedynasty.view.PhotoViewPager;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 录制回答视频，录制结束后跳转到确认页面
 */
public class RecordVideoActivity extends AppCompatActivity {

    private MovieRecorderView mSurfaceView;
    private ImageButton mStartIb;
    private ImageButton mPauseIb;
    private Chronometer mChronometer;
    /**
     * Set by startRecord and cleared by stopRecord.
     */
    private boolean isRecording = false;
    private List<PhotoView> mLists;

    /**
     * record_video布局初始化变量
     */
    private PhotoViewPager mViewPager;
    private RelativeLayout mLayoutRl;
    /**
     * Display size in pixels, read once in initView; an enlarged panel animates to this width and
     * to this height minus Utils.dp2px(64).
     */
    private int mLayoutWidth;
    private int mLayoutHeight;
    private RelativeLayout mSwitchBtn;
    private RelativeLayout videolayout;

    private Camera.Size mSize = null;
    private boolean mIsRearCamera = true;
    private ImageButton mSwitchIb;
    /**
     * Read from the "id" intent extra, 0 when absent; sent with the detail request and forwarded
     * to the confirm screen.
     */
    private int questionId;

    /**
     * 访问http获取答案信息
     */
    private List<AnswerResult> mAnswerResultList = null;
    /**
     * Request code given to the queue; onSucceed switches on it, so a reply under any other code
     * is ignored.
     */
    private static final int ANSWER_QUESTION_DETAILS = 87;//获取题目详情

    Camera.Parameters parameters;
    private RelativeLayout parentSize;
    private String path;

    /**
     * CAMERA and RECORD_AUDIO must both already be granted; this only checks and never asks, so if
     * either is missing the screen closes with a toast, and otherwise the camera is prepared
     * through resetData.
     */
    private void checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "视频录制和录音没有授权", Toast.LENGTH_LONG).show();
            finish();

        } else {

            resetData();
        }
        return;
    }

    /**
     * Stops the recorder first, then reads the file it wrote. This activity is not finished, so
     * returning from the confirm screen runs onResume, whose resetData deletes this same file.
     */
    private void finishActivity() {
        mSurfaceView.stop();
        Intent intent = new Intent(this, VideoToConfirmActivity.class);
        intent.putExtra("id", questionId);
        intent.putExtra("PATH", mSurfaceView.getRecordFile().getAbsolutePath());
        Bundle bundle = new Bundle();
        // "LIST" carries null when no answer results arrived; the Serializable cast holds because
        // the list is built as an ArrayList.
        bundle.putSerializable("LIST", (Serializable) mAnswerResultList);
        intent.putExtras(bundle);
        // Passes the caller's "flag" extra through unchanged, defaulting to 0.
        intent.putExtra("flag", getIntent().getIntExtra("flag",0));
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        // Keeps the screen on while recording; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MainApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#05160e"), true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Must come after setContentView because initView looks up views from this layout.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the confirm screen: the permission check
        // either finishes the activity or discards the previous recording and reopens the camera,
        // then the buttons return to the idle state with only start visible.
        checkCameraPermission();
        shrink();
        magnify();
        mIsRearCamera = true;
        mPauseIb.setVisibility(View.GONE);
        mStartIb.setVisibility(View.VISIBLE);

    }

    /**
     * Deletes the file left by an earlier recording, then stops the recorder and reopens the
     * camera; an IOException from initCamera is only printed, leaving the preview without a
     * camera.
     */
    private void resetData() {
        if (mSurfaceView.getRecordFile() != null) {
            mSurfaceView.getRecordFile().delete();
        }
        mSurfaceView.stop();
        isFinish = true;
        try {
            mSurfaceView.initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isFinish = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stops the recorder and marks isFinish whenever the activity's state is saved, so a
        // recording in progress ends as the activity leaves the foreground.
        super.onSaveInstanceState(outState);
        isFinish = true;
        mSurfaceView.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    public boolean isCameraBack = true;

    /**
     * Scales the pause button from full size to zero over 200 ms and sets it to GONE.
     */
    private void shrink() {
        ObjectAnimator animPauseX = ObjectAnimator.ofFloat(mPauseIb, View.SCALE_X, 1f, 0f);
        ObjectAnimator animPauseY = ObjectAnimator.ofFloat(mPauseIb, View.SCALE_Y, 1f, 0f);
        AnimatorSet pauseSet = new AnimatorSet();
        pauseSet.setDuration(200);
        pauseSet.playTogether(animPauseX, animPauseY);
        pauseSet.start();
        mPauseIb.setVisibility(View.GONE);
    }

    /**
     * Scales the start button from zero to full size over 200 ms, the counterpart of shrink for
     * the idle state.
     */
    private void magnify() {
        ObjectAnimator animStartX = ObjectAnimator.ofFloat(mStartIb, View.SCALE_X, 0f, 1f);
        ObjectAnimator animStartY = ObjectAnimator.ofFloat(mStartIb, View.SCALE_Y, 0f, 1f);
        AnimatorSet startSet = new AnimatorSet();
        startSet.setDuration(200);
        startSet.playTogether(animStartX, animStartY);
        startSet.start();
    }

    private static final SparseIntArray orientations = new SparseIntArray();

    static {
        orientations.append(0, 90);
        orientations.append(1, 0);
        orientations.append(2, 270);
        orientations.append(3, 180);
    }

    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 555;

    private void initView() {
        // A missing "id" extra gives 0, which is still sent in the detail request.
        questionId = getIntent().getIntExtra("id", 0);
        getQuestionDetails();
        mViewPager = (PhotoViewPager) findViewById(R.id.vp_record_video_viewpager);
        mChronometer = (Chronometer) findViewById(R.id.cm_record_video_chronometer);
        mSurfaceView = (MovieRecorderView) findViewById(R.id.sv_record_video_sufaceview);
        mStartIb = (ImageButton) findViewById(R.id.ib_record_video_start_recording);
        mPauseIb = (ImageButton) findViewById(R.id.ib_record_video_recording_to_suspend);
        mSwitchIb = (ImageButton) findViewById(R.id.ib_record_video_switch);
        mSwitchBtn = (RelativeLayout) findViewById(R.id.btn_record_video_swtich);
        videolayout = (RelativeLayout) findViewById(R.id.rl_record_video_videolayout);
        parentSize = (RelativeLayout) findViewById(R.id.parent_size);
        mLayoutRl = (RelativeLayout) findViewById(R.id.rl_record_video_viewpagerlayout);
        LL_Record_Button = (LinearLayout) findViewById(R.id.LL_Record_Button);
        // Screen size from the default display; magnifyViewPager and the swap animations use it as
        // the size of the large panel.
        mLayoutWidth = getWindowManager().getDefaultDisplay().getWidth();
        mLayoutHeight = getWindowManager().getDefaultDisplay().getHeight();
        // The full-screen icon starts visible; a swap hides it and shrink shows it again once the
        // small panel is in place.
        fullScreenVideo = (ImageView) findViewById(R.id.full_screen_video_num);
        fullScreenVideo.setVisibility(View.VISIBLE);
        // Enlarges the photo pager at start, so the photo panel begins as the large one, matching
        // isVideoTop being true.
        magnifyViewPager();
    }

    private ImageView fullScreenVideo;

    private void getQuestionDetails() {
        // POSTs the question id; the reply is handled by onResponseListener under
        // ANSWER_QUESTION_DETAILS.
        Request<String> request = NoHttp.createStringRequest("https://api.treasure.example/index.php/v2/Answer/questionDetail", RequestMethod.POST);
        request.add("questionId", questionId);
        MainApplication.getInstance().getRequestQueue().add(ANSWER_QUESTION_DETAILS, request, onResponseListener);
    }

    /**
     * Builds one PhotoView per photo and starts an asynchronous Picasso load of its uri, with the
     * logo shown while loading and on error; mLists is replaced on each call, so it holds the
     * views of the latest reply.
     */
    private List<PhotoView> getImageViewList(List<photos> list) {
        mLists = new ArrayList<>();
        for (int x = 0; x < list.size(); x++) {
            PhotoView imageView = new PhotoView(RecordVideoActivity.this);
            Picasso.with(this).load(list.get(x).getUri()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(imageView);
            mLists.add(imageView);
        }
        return mLists;
    }

    /**
     * 访问http
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        // A parse error is logged and shown as a toast. A missing "question" object throws before "answerResult"
        // is read, so both the pager and the answer list stay empty.
        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {

                case ANSWER_QUESTION_DETAILS:
                    try {
                        JSONObject jsonObject = JSON.parseObject(response.get());
                        JSONObject questionObject = jsonObject.getJSONObject("question");
                        // Photos are read from the nested "question" object, while "answerResult"
                        // below is read from the top level of the reply.
                        JSONArray jsonArray = questionObject.getJSONArray("photos");
                        // The pager only gets an adapter when at least one photo arrived;
                        // otherwise it keeps its earlier adapter, none on the first load.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            List<photos> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                photos photo = JSON.toJavaObject(jsonObject1, photos.class);
                                list.add(photo);
                            }
                            // The PhotoViews are wrapped in a new ArrayList<View> to match the
                            // adapter's element type.
                            MyViewPagerAdapter adapter = new MyViewPagerAdapter(new ArrayList<View>(getImageViewList(list)));
                            mViewPager.setAdapter(adapter);
                        }
                        JSONArray answerResultArray = jsonObject.getJSONArray("answerResult");
                        // An absent or empty array leaves mAnswerResultList untouched, so it stays
                        // null unless an earlier reply filled it.
                        if (answerResultArray != null && answerResultArray.size() > 0) {
                            mAnswerResultList = new ArrayList<>();
                            for (int i = 0; i < answerResultArray.size(); i++) {
                                JSONObject jsonObject1 = answerResultArray.getJSONObject(i);
                                AnswerResult answerResult = JSON.toJavaObject(jsonObject1, AnswerResult.class);
                                mAnswerResultList.add(answerResult);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RecordVideoActivity.this, "题目详情获取失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };


    /**
     * Shrinks start for 200 ms, then after a 200 ms start delay grows pause for 200 ms, so the two
     * play one after the other over about 400 ms; visibility is swapped at once.
     */
    private void startAnim() {
        ObjectAnimator animStartX = ObjectAnimator.ofFloat(mStartIb, View.SCALE_X, 1f, 0f);
        ObjectAnimator animStartY = ObjectAnimator.ofFloat(mStartIb, View.SCALE_Y, 1f, 0f);
        AnimatorSet startSet = new AnimatorSet();
        startSet.setDuration(200);
        startSet.playTogether(animStartX, animStartY);
        startSet.start();
        ObjectAnimator animPauseX = ObjectAnimator.ofFloat(mPauseIb, View.SCALE_X, 0f, 1f);
        ObjectAnimator animPauseY = ObjectAnimator.ofFloat(mPauseIb, View.SCALE_Y, 0f, 1f);
        AnimatorSet pauseSet = new AnimatorSet();
        pauseSet.setStartDelay(200);
        pauseSet.setDuration(200);
        pauseSet.playTogether(animPauseX, animPauseY);
        pauseSet.start();
        mStartIb.setVisibility(View.GONE);
        mPauseIb.setVisibility(View.VISIBLE);
    }


    private void startRecord() {
        // Marks a recording in progress; resetData and onSaveInstanceState set isFinish back to
        // true.
        isFinish = false;
        isRecording = true;
        mChronometer.setFormat("%s");
        // Setting the base to now makes the chronometer count from zero, and "%s" shows only the
        // elapsed time.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        startAnim();
        // The camera switch is hidden for the length of a recording and shown again by stopRecord.
        mSwitchIb.setVisibility(View.GONE);
        // The finish callback is empty, so a recording ends through stopRecord from the pause
        // button.
        mSurfaceView.record(new MovieRecorderView.OnRecordFinishListener() {
            @Override
            public void onRecordFinish() {
            }
        });
    }


    private void stopRecord() {
        // finishActivity runs first, stopping the recorder and launching the confirm screen; the
        // chronometer is then stopped and reset to zero and the switch restored for when the user
        // comes back.
        finishActivity();
        mChronometer.stop();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        isRecording = false;
        mSwitchIb.setVisibility(View.VISIBLE);
    }

    private static final int RECORD_PROGRESS = 100;
    private static final int RECORD_FINISH = 101;

    private LinearLayout LL_Record_Button;

    /**
     * Shared click handler that dispatches on view id; any id not listed is ignored.
     */
    public void recordVideoClick(View v) {
        switch (v.getId()) {
            case R.id.ib_record_video_close:
                finish();
                break;
            case R.id.ib_record_video_switch:
                mSurfaceView.switchCamera();
                break;
            case R.id.btn_record_video_swtich:
                // The full-screen icon is hidden as a swap starts and reshown by shrink when the
                // swap ends.
                fullScreenVideo.setVisibility(View.GONE);
                switchView();
                break;
            case R.id.ib_record_video_start_recording:
                startRecord();
                break;
            case R.id.ib_record_video_recording_to_suspend:
                stopRecord();
                break;

        }
    }

    /**
     * True means the next swap enlarges the camera layout and shrinks the photo layout; false
     * means the reverse. It starts true because magnifyViewPager has already made the photo panel
     * the large one.
     */
    private boolean isVideoTop = true;


    private void switchView() {
        // The record buttons are brought to the front before any resizing so they stay drawn above
        // whichever panel grows.
        LL_Record_Button.bringToFront();
        // First tap, with isVideoTop true: videolayout grows to full size, then mLayoutRl shrinks
        // to the small size and is brought in front; the next tap does the reverse with the roles
        // swapped.
        if (isVideoTop) {
            magnify(mSurfaceView, mViewPager, videolayout, mLayoutRl);
            isVideoTop = false;
        } else {
            magnify(mViewPager, mSurfaceView, mLayoutRl, videolayout);
            isVideoTop = true;
        }
    }

    /**
     * Grows mLayoutRl and mViewPager together from Utils.dp2px(111) by Utils.dp2px(154) to screen
     * width by screen height minus Utils.dp2px(64), in 20 ms; on a 1080 by 1920 pixel screen the
     * width ends at 1080 and the height at 1920 minus Utils.dp2px(64).
     */
    private void magnifyViewPager() {
        ValueAnimator animX = ValueAnimator.ofInt(Utils.dp2px(111.0f), mLayoutWidth);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                // Each frame writes the animated value into the layout params and calls
                // requestLayout, since changing the params alone does not start a new layout pass.
                mLayoutRl.getLayoutParams().width = currentValue;
                mLayoutRl.requestLayout();
                mViewPager.getLayoutParams().width = currentValue;
                mViewPager.requestLayout();
            }
        });
        ValueAnimator animY = ValueAnimator.ofInt(Utils.dp2px(154.0f), mLayoutHeight - Utils.dp2px(64.0f));
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                mLayoutRl.getLayoutParams().height = currentValue;
                mLayoutRl.requestLayout();
                mViewPager.getLayoutParams().height = currentValue;
                mViewPager.requestLayout();

            }
        });
        ValueAnimator animMargin = ValueAnimator.ofInt(Utils.dp2px(9.0f), 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(20);
        set.playTogether(animX, animY, animMargin);
        set.start();
    }


    /**
     * Grows topLayout to the large size over 500 ms and, only when that ends, shrinks the other
     * layout, so the two panels do not resize at the same time.
     */
    private void magnify(final View topView, final View buttomView, final View topLayout, final View buttomLayout) {
        ValueAnimator animX = ValueAnimator.ofInt(Utils.dp2px(111.0f), mLayoutWidth);
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                topLayout.getLayoutParams().width = currentValue;
                topLayout.requestLayout();
            }
        });
        ValueAnimator animY = ValueAnimator.ofInt(Utils.dp2px(154.0f), mLayoutHeight - Utils.dp2px(64.0f));
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                topLayout.getLayoutParams().height = currentValue;
                topLayout.requestLayout();
            }
        });
        ValueAnimator animMargin = ValueAnimator.ofInt(Utils.dp2px(9.0f), 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(animX, animY, animMargin);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fullScreenVideo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shrink(buttomView, buttomLayout);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Reduces the given layout from the large size back to Utils.dp2px(111) by Utils.dp2px(154) in
     * 20 ms, then raises it so the small panel sits over the large one.
     */
    private void shrink(final View buttomView, final View bbuttomLayout) {
        ValueAnimator animX = ValueAnimator.ofInt(mLayoutWidth, Utils.dp2px(111.0f));
        animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                bbuttomLayout.getLayoutParams().width = currentValue;
                bbuttomLayout.requestLayout();
            }
        });
        ValueAnimator animY = ValueAnimator.ofInt(mLayoutHeight - Utils.dp2px(64.0f), Utils.dp2px(154.0f));
        animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                bbuttomLayout.getLayoutParams().height = currentValue;
                bbuttomLayout.requestLayout();
            }
        });
        ValueAnimator animMargin = ValueAnimator.ofInt(0, Utils.dp2px(9.0f));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(20);
        set.playTogether(animX, animY, animMargin);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Order matters: the small panel is raised first, then the swap button and the
                // full-screen icon, so both end up drawn above the small panel.
                bbuttomLayout.bringToFront();
                findViewById(R.id.btn_record_video_swtich).bringToFront();
                fullScreenVideo.setVisibility(View.VISIBLE);
                fullScreenVideo.bringToFront();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

}
