/*
 * Builds a vertical list of answer rows inside this LinearLayout, one inflated row per Answer
 * passed to setView, each shown either as an audio row or as a video row with a cover image. Each
 * row wires its own click handlers. Tapping the row opens AnswerTheDetailsActivity, the two chat
 * buttons open a one-to-one chat with the answer's appraiser (logging in to the IM service first
 * when needed), and the like buttons call doLike. doLike posts a like toggle to the server and, on
 * success, flips the Answer's like flag and updates the tapped counter. The SPUtils store supplies
 * the saved IM credentials and receives the last chatted appraiser id.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.LoginActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.Answer;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.publicClass.ServiceCallBack;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.Utils;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RespondentsListLayout extends LinearLayout{
    /**
     * Request tag ("what") passed to the request queue; onSucceed in doLike only handles responses
     * that carry this tag.
     */
    private static final int DO_LIKE = 98;
    /**
     * Written only by the treasureTv click handler, so it holds the appraiser id of the last row
     * whose text chat button was tapped, or null if none was.
     */
    public String AppraiserId;
    private Context mContext;
    private SPUtils spUtils;
    /**
     * Shared by every row. Its callback is replaced on each chat click that needs a login, so only
     * the most recent click's LoginService runs after a login finishes.
     */
    private AutoReplayRequestHttp autoReplay;
    /**
     * Passed as the customization argument when starting the chat screen; nothing in this class
     * assigns it, so it stays null.
     */
    private SessionCustomization customization = null;

    /**
     * All three constructors run the same setup after the matching super call, so the view behaves
     * the same whether it is built in code or inflated from XML.
     */
    public RespondentsListLayout(Context context) {
        super(context);
        this.mContext = context;
        spUtils = SPUtils.getInstance(context);
        autoReplay = new AutoReplayRequestHttp(context);
    }

    public RespondentsListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        spUtils = SPUtils.getInstance(context);
        autoReplay = new AutoReplayRequestHttp(context);
    }

    public RespondentsListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        spUtils = SPUtils.getInstance(context);
        autoReplay = new AutoReplayRequestHttp(context);
    }

    /**
     * Appends rows and never removes existing children, so calling this twice with the same list
     * shows every answer twice. An empty list adds nothing.
     */
    public void setView(List<Answer> list){
        for(int i = 0; i<list.size(); i++){
            // Inflating with a null parent drops the layout_ attributes of the row's XML root, so
            // addView below gives the row default LinearLayout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_respondents_list, null);
            RelativeLayout videoRl = (RelativeLayout) view.findViewById(R.id.rl_respondents_list_video);
            LinearLayout audioLl = (LinearLayout) view.findViewById(R.id.ll_respondents_list_voice);
            LinearLayout videoLl = (LinearLayout) view.findViewById(R.id.ll_respondents_list_video);
            ImageView thumbIv = (ImageView) view.findViewById(R.id.iv_respondents_list_thumb);
            CircleImageView avtarCiv = (CircleImageView) view.findViewById(R.id.civ_respondents_list_avtar);
            final CircleImageView avtarCivVideo = (CircleImageView) view.findViewById(R.id.civ_respondents_list_avtar_video);
            TextView nickNameTv = (TextView) view.findViewById(R.id.tv_respondents_list_nickname);
            TextView nickNameTvVideo = (TextView) view.findViewById(R.id.tv_respondents_list_nickname_video);
            final TextView zanTv = (TextView) view.findViewById(R.id.tv_respondents_list_zan);
            final TextView zanTvVideo = (TextView) view.findViewById(R.id.tv_respondents_list_zan_video);
            LinearLayout tagLl = (LinearLayout) view.findViewById(R.id.ll_respondents_list_tag);
            TextView resultTv = (TextView) view.findViewById(R.id.tv_respondents_list_result);
            TextView resultTvVideo = (TextView) view.findViewById(R.id.tv_respondents_list_result_video);
            TextView treasureTv = (TextView) view.findViewById(R.id.tv_respondents_list_treasure);
            TextView treasureTvVideo = (TextView) view.findViewById(R.id.tv_respondents_list_treasure_video);
            TextView speechTv = (TextView) view.findViewById(R.id.tv_respondents_list_speech);

            final Answer answer = list.get(i);

            // Type 1 is the audio layout and every other value takes the video layout. The INDEX
            // extra sent to the details screen follows the same split: 1 for audio, 0 for video.
            if(answer.getType() == 1){ //音频
                videoRl.setVisibility(View.GONE);
                audioLl.setVisibility(View.VISIBLE);
                videoLl.setVisibility(View.GONE);
                // The audio row shows the total length as minutes and seconds instead of a cover
                // image.
                updateTimeFormat(speechTv,answer.getTotalLength());

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent audioIntent = new Intent(mContext, AnswerTheDetailsActivity.class);
                        audioIntent.putExtra("ANSWER_ID", answer.getAnswerId());
                        audioIntent.putExtra("INDEX", 1);
                        mContext.startActivity(audioIntent);
                    }
                });
            }else{ //视频
                audioLl.setVisibility(View.GONE);
                videoRl.setVisibility(View.VISIBLE);
                videoLl.setVisibility(View.VISIBLE);
                // Picasso shows the placeholder while the cover loads and the same image if
                // loading fails.
                Picasso.with(mContext).load(answer.getCover()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(thumbIv);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent videoIntent = new Intent(mContext, AnswerTheDetailsActivity.class);
                        videoIntent.putExtra("ANSWER_ID", answer.getAnswerId());
                        videoIntent.putExtra("INDEX", 0);
                        mContext.startActivity(videoIntent);
                    }
                });
            }

            // When the avatar URL is empty, no request is made and both avatar views keep whatever
            // image the layout XML gives them.
            if(!TextUtils.isEmpty(answer.getAppraiserAvatar())){
                Picasso.with(mContext).load(answer.getAppraiserAvatar()).placeholder(R.mipmap.load_data_erro).error(R.mipmap.load_data_erro).into(avtarCiv);
                Picasso.with(mContext).load(answer.getAppraiserAvatar()).placeholder(R.mipmap.load_data_erro).error(R.mipmap.load_data_erro).into(avtarCivVideo);
            }

            // Both layouts get the same icon and count, because only one of them is visible for a
            // given answer. setBounds is required because setCompoundDrawables draws using the
            // drawable's bounds and does not size it.
            if(answer.getIsLike() == 1){
                Drawable drawable = getResources().getDrawable(R.mipmap.zan_click);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                zanTv.setCompoundDrawables(drawable, null,null,null);
                zanTvVideo.setCompoundDrawables(drawable, null,null,null);
            }else{
                Drawable drawable = getResources().getDrawable(R.mipmap.guanzhu_noclick);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                zanTv.setCompoundDrawables(drawable, null,null,null);
                zanTvVideo.setCompoundDrawables(drawable, null,null,null);
            }
            zanTv.setText(answer.getLikeCount()+"");
            zanTvVideo.setText(answer.getLikeCount()+"");
            nickNameTv.setText(answer.getAppraiserName());
            nickNameTvVideo.setText(answer.getAppraiserName());
            // Only the first entry of the results array is shown, appended directly after the
            // fixed label with no separator.
            resultTv.setText("回答结果"+answer.getResults()[0].getContent());
            resultTvVideo.setText("回答结果"+answer.getResults()[0].getContent());

            // A null label array leaves the tag row at its XML visibility. An empty array hides
            // it. Otherwise one styled single-line chip is added per label.
            if(answer.getLabeLists() != null){
                if(answer.getLabeLists().length > 0){
                    for (int j = 0; j < answer.getLabeLists().length; j++) {
                        TextView textView = new TextView(mContext);
                        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(params);
                        textView.setTextColor(Color.parseColor("#ACACAC"));
                        textView.setBackground(getResources().getDrawable(R.drawable.text_radius_border_black));
                        textView.setTextSize(12);
                        textView.setPadding(Utils.dp2px(6), Utils.dp2px(3), Utils.dp2px(6), Utils.dp2px(3));
                        textView.setGravity(Gravity.CENTER);
                        textView.setSingleLine();
                        textView.setEllipsize(TextUtils.TruncateAt.END);//从最后面省略
                        // A label named "Jade" with count 3 is shown as "Jade (3)". Text that is
                        // too wide is cut off with an ellipsis at the end.
                        textView.setText(answer.getLabeLists()[j].getName()+" (" + answer.getLabeLists()[j].getNum()+")");
                        tagLl.addView(textView);
                    }
                    tagLl.setVisibility(View.VISIBLE);
                }else{
                    tagLl.setVisibility(View.GONE);
                }
            }

            // Chat button for the video layout. It checks the app's own login first and then the
            // IM connection status.
            treasureTvVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(String.valueOf(answer.getAppraiserId()))){
                    }

                    // If the app user is not logged in, the login screen opens with startActivity.
                    // No chat is attempted and no result is awaited.
                    if(MainApplication.getInstance().isOnline()){
                        // Already connected to IM: refresh the appraiser's profile, open the chat,
                        // trigger the auto-reply request, and save the appraiser id under
                        // "Last_Time".
                        if(NIMClient.getStatus() == StatusCode.LOGINED){
                            // 用户行为统计
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("type", "我的");
                            MobclickAgent.onEvent(mContext, "kefu", map);
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(answer.getAppraiserId()),null);
                            MyP2PMessageActivity.start(mContext, String.valueOf(answer.getAppraiserId()), customization, null);
                            autoReplay.AutoReplay(answer.getAppraiserId()+"");
                            spUtils.putString1("Last_Time", String.valueOf(answer.getAppraiserId()));
                        }else if(NIMClient.getStatus() == StatusCode.UNLOGIN || NIMClient.getStatus() == StatusCode.KICKOUT){
                            String account = spUtils.getString1("xunxin_account", "");
                            String token = spUtils.getString1("yunxin_passward", "");
                            // The callback is set before register or doLogin is called, so it is
                            // in place when the login finishes. It repeats the same four steps as
                            // the already-connected branch.
                            autoReplay.setCallBack(new ServiceCallBack() {
                                @Override
                                public void LoginService() {
                                    NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(answer.getAppraiserId()),null);
                                    MyP2PMessageActivity.start(mContext, String.valueOf(answer.getAppraiserId()), customization, null);
                                    autoReplay.AutoReplay(String.valueOf(answer.getAppraiserId()));
                                    spUtils.putString1("Last_Time", String.valueOf(answer.getAppraiserId()));
                                }
                            });
                            // Without a saved IM account and token, the app's user token is used
                            // to register. Otherwise the saved credentials are used to log in.
                            if(TextUtils.isEmpty(account)|| TextUtils.isEmpty(token)){
                                autoReplay.register(MainApplication.getInstance().getUserToken());
                            }else{
                                autoReplay.doLogin(account,token);
                            }
                        }
                    } else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            });

            // Chat button for the audio layout. Unlike the video button, it records the click
            // event even when the user is offline and stores the appraiser id in AppraiserId.
            treasureTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 用户行为统计
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "我的");
                    MobclickAgent.onEvent(mContext, "kefu", map);
                    AppraiserId = answer.getAppraiserId()+"";
                    if(MainApplication.getInstance().isOnline()){
                        if(NIMClient.getStatus() == StatusCode.LOGINED){
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(answer.getAppraiserId()),null);
                            MyP2PMessageActivity.start(mContext, String.valueOf(answer.getAppraiserId()), customization, null);
                            autoReplay.AutoReplay(answer.getAppraiserId()+"");
                            spUtils.putString1("Last_Time", String.valueOf(answer.getAppraiserId()));
                        }else if(NIMClient.getStatus() == StatusCode.UNLOGIN || NIMClient.getStatus() == StatusCode.KICKOUT){
                            String account = spUtils.getString1("xunxin_account", "");
                            String token = spUtils.getString1("yunxin_passward", "");
                            autoReplay.setCallBack(new ServiceCallBack() {
                                @Override
                                public void LoginService() {
                                    NimUserInfoCache.getInstance().getUserInfoFromRemote(String.valueOf(answer.getAppraiserId()),null);
                                    MyP2PMessageActivity.start(mContext, String.valueOf(answer.getAppraiserId()), customization, null);
                                    autoReplay.AutoReplay(String.valueOf(answer.getAppraiserId()));
                                    spUtils.putString1("Last_Time", String.valueOf(answer.getAppraiserId()));
                                }
                            });
                            if(TextUtils.isEmpty(account)|| TextUtils.isEmpty(token)){
                                autoReplay.register(MainApplication.getInstance().getUserToken());
                            }else{
                                autoReplay.doLogin(account,token);
                            }
                        }
                    }else {
                        ((Activity)mContext).startActivityForResult(new Intent(mContext, LoginActivity.class), 423);
                    }
                }
            });

            // Both like buttons pass their own TextView and the shared Answer, so only the tapped
            // counter changes, while the like flag is shared by the two layouts.
            zanTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    doLike(zanTv, answer);
                }
            });

            zanTvVideo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    doLike(zanTvVideo, answer);
                }
            });

            this.addView(view);
        }
    }

    /**
     * Sends a POST with the answer id and the user's token. The server response decides whether
     * the local state flips, so nothing changes on screen until the request succeeds.
     */
    private void doLike(final TextView textView, final Answer answer){
        Request<String> request = NoHttp.createStringRequest("https://api.appraisal.example/index.php/v2/Answer/doLike", RequestMethod.POST);
        request.add("answerId", answer.getAnswerId());
        request.add("user_token", MainApplication.getInstance().getUserToken());
        // The request goes through the application-wide queue, and the listener runs when the
        // response arrives, not during this call.
        MainApplication.getInstance().getRequestQueue().add(DO_LIKE,request,new OnResponseListener<String>() {
            @Override public void onStart(int what) { }
            @Override
            public void onSucceed(int what, Response<String> response) {
                switch (what){
                    case DO_LIKE:
                        JSONObject jsonObject = JSON.parseObject(response.get());
                        int status = jsonObject.getInteger("status");
                        // Only status 1 changes anything. Any other status leaves the icon, count
                        // and flag as they were.
                        if(status == 1){
                            // The current flag picks the direction, and the new flag is stored on
                            // the Answer so the next tap on either layout toggles the other way.
                            if(answer.getIsLike() == 1){
                                answer.setIsLike(0);
                                // The new count is computed from the text currently displayed. A
                                // counter showing "5" becomes "4" on unlike, or "6" on like.
                                textView.setText((Integer.parseInt(textView.getText().toString())-1)+"");
                                Drawable drawable = getResources().getDrawable(R.mipmap.guanzhu_noclick);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                textView.setCompoundDrawables(drawable, null,null,null);
                            }else{
                                answer.setIsLike(1);
                                textView.setText((Integer.parseInt(textView.getText().toString())+1)+"");
                                Drawable drawable = getResources().getDrawable(R.mipmap.zan_click);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                textView.setCompoundDrawables(drawable, null,null,null);
                            }
                        }
                        break;
                }
            }

            // A failed request is ignored, so the button keeps its previous state and the user can
            // tap again.
            @Override public void onFailed(int what, Response<String> response) { }
            @Override public void onFinish(int what) { }
        });
    }

    // 更新播放时间
    private void updateTimeFormat(TextView tv,int timeLength) {
        String text;
        // Hours are discarded before the minutes are taken. 125 seconds gives minute 2 and second
        // 5, and 3725 seconds also gives 2 and 5 because the full hour is removed by % 3600.
        int minute = timeLength % 3600 / 60;
        int second = timeLength % 60;
        // %2d pads the minutes to two characters with a space and %02d pads the seconds with a
        // zero, so 125 seconds is shown as " 2'05”".
        text = String.format(Locale.CHINA, "%2d'%02d”",minute, second);
        tv.setText(text);
    }
}
