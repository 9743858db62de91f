/*
 * Loads one answer's details from the server by its id, fills the screen from the reply, and lets
 * the user play the answer and like it. onCreate reads the extras, shows either the video view or
 * the voice button, then calls getData to post the detail request. That request and the like
 * request share one response listener, which tells them apart by their what codes: detail data
 * goes to setData, and like results update the count through showLike. The MediaPlayer for voice
 * answers is built on the first tap and released in onDestroy.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.LoginActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.CustomVideoView;
import com.norteren.dadedynasty.view.TopActivity;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.util.Locale;

import android.content.Intent;

/**
 * One answer of a question ("ANSWER_ID"): the appraiser, the question, the results and the
 * answer itself, a video ("INDEX" 0) played in place or a voice answer ("INDEX" 1) played and
 * paused with its button. The like count toggles the user's like (Answer/doLike).
 */
public class AnswerTheDetailsActivity extends TopActivity implements View.OnClickListener {

    /**
     * Request codes passed to the request queue and handed back to onResponseListener as what, so
     * one listener can route both replies.
     */
    private static final int ANSWER_DETAIL = 0x61;
    private static final int DO_LIKE = 0x62;

    private int mAnswerId;
    private int mIndex;
    private boolean isLike;
    private int mLikeCount;
    private String mUri;
    private CustomVideoView mVideoView;
    private TextView mPlayTv;
    private TextView mLikeTv;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_the_details);
        initTopbar("回答详情");
        // A missing ANSWER_ID falls back to 0, and a missing INDEX falls back to 0, which selects
        // the video layout.
        mAnswerId = getIntent().getIntExtra("ANSWER_ID", 0);
        mIndex = getIntent().getIntExtra("INDEX", 0);
        mVideoView = (CustomVideoView) findViewById(R.id.vv_answer_details_video);
        mPlayTv = (TextView) findViewById(R.id.tv_answer_details_play);
        mLikeTv = (TextView) findViewById(R.id.tv_answer_details_like);
        // INDEX 0 shows only the video and 1 only the play button; any other value hides both.
        mVideoView.setVisibility(mIndex == 0 ? View.VISIBLE : View.GONE);
        mPlayTv.setVisibility(mIndex == 1 ? View.VISIBLE : View.GONE);
        mPlayTv.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);
        // Shows the question text passed in by the caller at once; setData later overwrites it
        // with the server's content.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
            ((TextView) findViewById(R.id.tv_answer_details_question)).setText(getIntent().getStringExtra("content"));
        }
        getData();
    }

    private void getData() {
        Request<String> request = NoHttp.createStringRequest("https://api.appraisal.example/index.php/v2/Answer/detail", RequestMethod.POST);
        request.add("answerId", mAnswerId);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(ANSWER_DETAIL, request, onResponseListener);
    }

    private void setData(JSONObject answer) {
        ((TextView) findViewById(R.id.tv_answer_details_name)).setText(answer.getString("appraiserName"));
        ((TextView) findViewById(R.id.tv_answer_details_question)).setText(answer.getString("content"));
        StringBuilder results = new StringBuilder();
        JSONArray array = answer.getJSONArray("results");
        // The null check leaves the text empty when the reply has no results; each line after the
        // first is preceded by a newline, so two results give "flag：content", a newline, then
        // "flag：content".
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject result = array.getJSONObject(i);
            results.append(i == 0 ? "" : "\n").append(result.getString("flag")).append("：").append(result.getString("content"));
        }
        ((TextView) findViewById(R.id.tv_answer_details_results)).setText(results.toString());
        // totalLength is read as seconds and shown as minutes and seconds: 125 gives 125 % 3600 /
        // 60 = 2 and 125 % 60 = 5, printed as " 2'05”", with %2d padding a one-digit minute with a
        // space.
        int length = answer.getIntValue("totalLength");
        ((TextView) findViewById(R.id.tv_answer_details_length)).setText(
                String.format(Locale.CHINA, "%2d'%02d”", length % 3600 / 60, length % 60));
        // The avatar is only requested when the reply has a URL; the placeholder shows while it
        // loads and on error.
        if (!TextUtils.isEmpty(answer.getString("appraiserAvatar"))) {
            Picasso.with(this).load(answer.getString("appraiserAvatar")).placeholder(R.mipmap.load_data_erro)
                    .error(R.mipmap.load_data_erro).into((ImageView) findViewById(R.id.civ_answer_details_avatar));
        }
        // isLike counts as liked only when it is 1; any other value means not liked.
        mLikeCount = answer.getIntValue("likeCount");
        isLike = answer.getIntValue("isLike") == 1;
        showLike();
        mUri = answer.getString("uri");
        // Videos start playing as soon as the details arrive; voice answers wait for a tap on the
        // play button.
        if (mIndex == 0 && !TextUtils.isEmpty(mUri)) {
            mVideoView.setVideoURI(Uri.parse(mUri));
            mVideoView.start();
        }
    }

    private void showLike() {
        mLikeTv.setText(String.valueOf(mLikeCount));
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds no icon would appear.
        Drawable drawable = getResources().getDrawable(isLike ? R.mipmap.zan_click : R.mipmap.guanzhu_noclick);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mLikeTv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_answer_details_like:
                // Without a token the user is sent to log in, and no like request is made.
                if (TextUtils.isEmpty(MainApplication.getInstance().getUserToken())) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                Request<String> request = NoHttp.createStringRequest("https://api.appraisal.example/index.php/v2/Answer/doLike", RequestMethod.POST);
                request.add("answerId", mAnswerId);
                request.add("user_token", MainApplication.getInstance().getUserToken());
                MainApplication.getInstance().getRequestQueue().add(DO_LIKE, request, onResponseListener);
                break;
            case R.id.tv_answer_details_play:
                playVoice();
                break;
        }
    }

    /** Plays the voice answer, or pauses it while it plays. */
    private void playVoice() {
        if (TextUtils.isEmpty(mUri)) {
            return;
        }
        try {
            // The player is built and prepared only once; later taps reuse it to toggle between
            // pause and play.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mUri);
                // Resets the label when playback reaches its end, so the next tap calls start
                // again.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mPlayTv.setText("播放");
                    }
                });
                // prepare is synchronous: it returns once the source is ready to play, or throws.
                mMediaPlayer.prepare();
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mPlayTv.setText("播放");
            } else {
                mMediaPlayer.start();
                mPlayTv.setText("暂停");
            }
        } catch (IOException | RuntimeException e) {
            // Any failure releases and forgets the player, so the next tap builds a new one from
            // scratch.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            Toast.makeText(this, "语音无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources when the screen goes away.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    private final OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            JSONObject json;
            // A body that is not JSON, or that parses to null, ends handling without any message
            // to the user.
            try {
                json = JSON.parseObject(response.get());
            } catch (JSONException e) {
                json = null;
            }
            if (json == null) {
                return;
            }
            switch (what) {
                case ANSWER_DETAIL:
                    // A status of 1 with a data object fills the screen; otherwise the server's
                    // info text is shown.
                    if (json.getIntValue("status") == 1 && json.getJSONObject("data") != null) {
                        setData(json.getJSONObject("data"));
                    } else {
                        Toast.makeText(AnswerTheDetailsActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case DO_LIKE:
                    // The local like state flips only after the server confirms: with 5 likes and
                    // not liked, a success gives liked and 6, and a second success gives 5 again.
                    if (json.getIntValue("status") == 1) {
                        isLike = !isLike;
                        mLikeCount += isLike ? 1 : -1;
                        showLike();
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
}
