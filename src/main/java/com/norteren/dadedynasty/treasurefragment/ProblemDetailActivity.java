/*
 * Shows one question's detail page: the asker, the question text, a photo carousel, the answer
 * count, the top labels, audio and video answer rows, and a list of related questions, with
 * actions to follow, answer, invite, share, comment and contact an expert. Loading starts after
 * the first layout pass, which turns on the pull-to-refresh spinner and posts a detail request.
 * Every network call goes through the application's request queue to the single
 * onResponseListener, which branches on the request code and fills the header views, and its
 * onFinish stops the spinner. Values taken from the response (content, the image URLs, isSelf,
 * tagList and the follow flag) are shared with the click handlers, so those actions depend on a
 * successful load first. The answer button's text also serves as its state: setButton writes one
 * of four labels, and onClick switches on that same text.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.GoodsDetail.PhotoViewActivity;
import com.norteren.dadedynasty.LoginActivity;
import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.publicClass.ServiceCallBack;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.AnswerPopuWindow;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.ListViewPager;
import com.norteren.dadedynasty.view.Utils;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示问题详情页
 */

public class ProblemDetailActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,RecycleAdapter.CommentCallBack {
    /**
     * Request codes passed as "what" when queuing requests; onSucceed switches on them to tell the
     * detail, follow and count replies apart, so each value must stay distinct from the others.
     */
    private static final int QUESTION_DETAILS = 3624;
    private static final int Check = 6686;
    private static final int D0_FOLLOW = 3625;
    private static final int DO_LIKE = 1847;
    /**
     * Full URI of the first photo from the last successful detail reply, used as the share
     * thumbnail; it starts empty and keeps its old value if a later reply has no photos.
     */
    private String imgUrl="";
    /**
     * Thumbnail URI of that same first photo, sent as the "photo" extra when inviting an expert;
     * it stays null until a reply with photos arrives.
     */
    private String imgUrl_small;
    /**
     * Question text from the last reply, used as the share title and passed to the invite and
     * answer-detail screens; toolbar sharing is ignored while it is empty.
     */
    private String content="";
    private String explanation="";
    /**
     * Raw "isSelf" value: "0" lets the user follow, any other non-empty value shows a toast, and
     * an empty value (before the first load) makes a follow tap do nothing.
     */
    private String isSelf="";
    /**
     * Follow state as currently shown; each load sets it from isFollow, and a follow reply with
     * status 1 flips it.
     */
    private boolean Follow = false;
    private boolean isZan = false;
    private int mQuestionId;
    /**
     * Screen width in pixels, read once in initView and used to size the comment popup and its tag
     * list.
     */
    private int mWidth;
    private ListView problem_listview;
    private TextView tv_name, tv_created_time, tv_title,tv_explanation,tv_treasure_er,tv_audio_like,tv_like,tv_video_like;
    private TextView tv_already_answer, tv_listen_time;
    private TextView video_Answer_results,audio_Answer_results;
    private Button btn_answer;
    private TextView tv_answerer_name,tv_attention,tv_comment;
    private Context context;
    private CircleImageView  avtar,tv_answerer_avtar,treasure_avtar;
    private TextView tv_audio_contact,tv_video_contact;
    private ImageView image;
    private LinearLayout ll;
    private LinearLayout ll_label;
    private ProblemDetailAdapter adapter;
    private LinearLayout View_video_answer, View_audio_answer,LL_audio_tag;
    private TextView invitation;
    private ListViewPager viewpager;
    private ViewPagerIndicator viewPagerIndicator;
    private View headerView;
    private View video_view, audio_view;
    private RelativeLayout relativeLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecycleAdapter recycleAdapter;
    private SPUtils spUtils;
    /**
     * Passed unchanged to MyP2PMessageActivity.start when opening a chat; nothing in this class
     * assigns it.
     */
    private SessionCustomization customization = null;//云信SDK
    private TextView tv_go_home;
    /**
     * Tag data from the reply's "tagList"; the comment button opens its popup only while this
     * holds at least one entry.
     */
    private JSONArray tagList = null;
    /**
     * Together with hasLabels, decides after each load whether the answer-count and label row is
     * visible.
     */
    private boolean hasAnswers = false;
    private boolean hasLabels = false;
    /**
     * Chat helper used by Contact_expert to log in or register the chat account and to send the
     * automatic reply.
     */
    private AutoReplayRequestHttp autoReplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_detail_activity);
        MainApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this,Color.parseColor("#05160e"), true);
        // context must be set before SPUtils and AutoReplayRequestHttp are created with it and
        // before initView inflates the header with it.
        context = this;
        spUtils=SPUtils.getInstance(context);
        autoReplay=new AutoReplayRequestHttp(context);
        // initView must run before initData, because the load that initData triggers writes into
        // the views initView finds.
        initView();
        initData();
    }

    /**
     * Maps the server's detailAuditStatus to the answer button: -1 gives red "立即回答" (answer now),
     * 0 gray "审核中" (under review), 1 gray "我已回答" (already answered), 2 red "未通过" (rejected). Any
     * other value, including the -2 passed for logged-out users, hides the button and shows the
     * invitation link instead.
     */
    private void setButton(int auditStatus){
        switch (auditStatus) {
            case -1:
                setButtonStyle("立即回答","#e3443b",R.drawable.btn_radius_border_red);
                break;
            case 0:
                setButtonStyle("审核中","#adadad",R.drawable.btn_radius_border_gray);
                break;
            case 1:
                setButtonStyle("我已回答","#adadad",R.drawable.btn_radius_border_gray);
                break;
            case 2:
                setButtonStyle("未通过","#e3443b",R.drawable.btn_radius_border_red);
                break;
            default:
                invitation.setVisibility(View.VISIBLE);
                btn_answer.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Shows the answer button and hides the invitation link, the reverse of setButton's default
     * case. The text written here is exactly what onClick matches later, so a changed label must
     * also change there. Alpha 90 of 255 leaves the background about 35% opaque, applied to the
     * drawable just set.
     */
    private void setButtonStyle(String text, String color,int style){
        invitation.setVisibility(View.GONE);
        btn_answer.setVisibility(View.VISIBLE);
        btn_answer.setText(text);
        btn_answer.setTextColor(Color.parseColor(color));
        btn_answer.setBackgroundResource(style);
        btn_answer.getBackground().setAlpha(90);
    }

    /**
     * flag 1 puts the follow icon to the left of the text (not following), flag 2 removes it
     * (following); any other value leaves the view untouched. setBounds is required because
     * setCompoundDrawables draws with the bounds already on the drawable.
     */
    private void setDrawables(int flag){
        Drawable drawable = getResources().getDrawable(R.mipmap.guanzhu);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (flag == 1){
            tv_attention.setCompoundDrawables(drawable, null, null, null);
        }else if (flag == 2){
            tv_attention.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Posts this question's id and the user token under the Check code; onSucceed writes the
     * integer "data" of a status 1 reply as text into tv_like.
     */
    private void initCheckCount() {
        Request<String> request = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Check/checkQuestionCount", RequestMethod.POST);
        request.add("questionId", mQuestionId);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(Check, request, onResponseListener);
    }

    private void initView() {
        //问题Id
        mQuestionId = getIntent().getIntExtra("QUESTION_ID", 0);
        //屏幕宽
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Deprecated Display.getWidth returns pixels. Together with the question id read above,
        // which is 0 when the QUESTION_ID extra is missing, this value is fixed for the activity's
        // lifetime.
        mWidth = windowManager.getDefaultDisplay().getWidth();
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        problem_listview = (ListView) findViewById(R.id.doods_listview);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        btn_answer = (Button) findViewById(R.id.btn_problem_detail_answer);
        // Taps on the answer button go to this activity's onClick, which decides by the button's
        // current text.
        btn_answer.setOnClickListener(this);
        //头布局
        headerView = View.inflate(context, R.layout.problem_detail_heard, null);
        // The follow control lives in the header view, so it scrolls with the list rather than
        // staying fixed.
        tv_attention=(TextView) headerView.findViewById(R.id.tv_attention);
        tv_attention.setOnClickListener(this);
        //问题转发给金牌
        invitation = (TextView) ProblemDetailActivity.this.findViewById(R.id.tv_problem_detail_invation);
        // invitation is looked up in the activity layout, not the header. The first follow icon is
        // drawn at a fixed 17 by 17 pixels, while setDrawables later uses the drawable's minimum
        // size, so the icon can change size after the first load.
        Drawable drawable = getResources().getDrawable(R.mipmap.guanzhu);
        drawable.setBounds(0, 0, 17, 17);
        tv_attention.setCompoundDrawables(drawable,null,null,null);
        invitation.setOnClickListener(this);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_created_time = (TextView) headerView.findViewById(R.id.tv_created_time);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_explanation=(TextView) headerView.findViewById(R.id.tv_explanation);
        tv_already_answer = (TextView) headerView.findViewById(R.id.tv_already_answer);
        //返回首页
        tv_go_home=(TextView)findViewById(R.id.tv_problem_details_go_home);
        tv_go_home.setOnClickListener(this);
        avtar = (CircleImageView) headerView.findViewById(R.id.avtar);
        viewpager = (ListViewPager) headerView.findViewById(R.id.viewpager);
        //设置图片控件的宽高
        int width = Utils.getDisplay().getWidth();
        // The photo pager is made square, its side equal to the display width from Utils, using
        // RelativeLayout params for its place in the header.
        viewpager.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        //动态添加View
        View_video_answer = (LinearLayout) headerView.findViewById(R.id.View_video_answer);
        // These two containers receive one inflated row per audio or video answer when a detail
        // reply is parsed.
        View_audio_answer = (LinearLayout) headerView.findViewById(R.id.View_audio_answer);

        // The header is added before fillData sets the adapter; ListView on older Android versions
        // throws if addHeaderView comes after setAdapter.
        problem_listview.addHeaderView(headerView);
        // Container for the carousel's page dots, filled by ViewPagerIndicator.
        ll = (LinearLayout) headerView.findViewById(R.id.ll_vp);

    }

    /**
     * 设置视频回答
     * */
    private View add_video_View(final int answerId) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each call inflates a fresh row and repoints the shared fields (tv_answerer_name,
        // tv_video_like, image and the rest) at it, so the caller must fill those fields right
        // after adding this row and before building the next one; earlier rows keep what was
        // written while they were current.
        video_view = LayoutInflater.from(context).inflate(R.layout.video_answer, null);
        video_view.setLayoutParams(lp);
        tv_answerer_name = (TextView) video_view.findViewById(R.id.tv_answerer_name);
        tv_video_like = (TextView) video_view.findViewById(R.id.tv_video_like);
        video_Answer_results = (TextView) video_view.findViewById(R.id.video_Answer_results);
        tv_video_contact = (TextView) video_view.findViewById(R.id.tv_video_contact);
        tv_answerer_avtar = (CircleImageView) video_view.findViewById(R.id.tv_answerer_avtar);
        image = (ImageView) video_view.findViewById(R.id.image);
        // Tapping a video row opens the answer details with index 0; audio rows pass 1.
        video_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToAnswerTheDetailsActivity(answerId,0);
            }
        });
        return video_view;
    }

    /**
     * 设置音频回答
     * */
    private View add_audio_View(final int answerId) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Works like add_video_View: the shared audio fields, including the tag strip, point at
        // this newest row until the next call replaces them.
        audio_view = LayoutInflater.from(context).inflate(R.layout.audio_answer, null);
        audio_view.setLayoutParams(lp);
        tv_listen_time = (TextView) audio_view.findViewById(R.id.tv_listen_time);
        tv_treasure_er=(TextView) audio_view.findViewById(R.id.tv_treasure_er);
        tv_audio_like= (TextView) audio_view.findViewById(R.id.tv_audio_like);
        audio_Answer_results= (TextView) audio_view.findViewById(R.id.audio_Answer_results);
        tv_audio_contact= (TextView) audio_view.findViewById(R.id.tv_audio_contact);
        treasure_avtar= (CircleImageView) audio_view.findViewById(R.id.treasure_avtar);
        LL_audio_tag= (LinearLayout) audio_view.findViewById(R.id.LL_audio_tag);
        // answerId is captured as final so the click listener opens the details of this row's
        // answer.
        audio_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToAnswerTheDetailsActivity(answerId,1);
            }
        });
        return audio_view;
    }

    private void initData() {
        swipeRefresh.setColorSchemeColors(Color.rgb(251, 13, 28));
        swipeRefresh.setOnRefreshListener(this);
        // The first request waits for the first global layout, since setRefreshing(true) on a
        // SwipeRefreshLayout that has not been laid out may not show the spinner. The listener
        // removes itself first, so later layout passes start no more requests.
        swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipeRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                swipeRefresh.setRefreshing(true);
                RequestData();
            }
        });
    }

    /**
     * Used by the first load, pull-to-refresh, the comment callback and a return from login; the
     * reply is handled under QUESTION_DETAILS and replaces the page's contents.
     */
    private void RequestData() {
        Request<String> request = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Question/detail", RequestMethod.POST);
        request.add("questionId", mQuestionId);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(QUESTION_DETAILS, request, onResponseListener);
    }

    /**
     * The first call creates the related-questions adapter and attaches it; later calls pass the
     * new array to refresh with the append flag, which the detail reply always sets to false.
     */
    private void fillData(boolean append, JSONArray jsonArray) {
        if (adapter == null) {
            adapter = new ProblemDetailAdapter(context, jsonArray);
            problem_listview.setAdapter(adapter);
        } else {
            adapter.refresh(append, jsonArray);
        }
    }

    /**
     * One listener serves every request of this screen, with the what code chosen at queue time
     * selecting the branch. onStart and onFailed do nothing, so a failed request leaves the page
     * as it was except that onFinish stops the spinner.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case QUESTION_DETAILS:
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        // Only status 1 changes the page; any other status leaves all views and
                        // shared fields as they were.
                        if (jsonObject.optInt("status") == 1) {
                            relativeLayout = (RelativeLayout) findViewById(R.id.rl_problem_details_label);
                            JSONObject Data = jsonObject.optJSONObject("data");
                            JSONObject question = Data.optJSONObject("question");

                            // Replaced on every successful load; optJSONArray gives null when the
                            // key is missing, which disables the comment popup.
                            tagList=Data.optJSONArray("tagList");

                            // Both reads take the first photo. When photos is missing or empty,
                            // they are skipped and the rest of the page is still filled.
                            JSONArray firstPhotos = question.optJSONArray("photos");
                            if (firstPhotos != null && firstPhotos.length() > 0) {
                                imgUrl=firstPhotos.optJSONObject(0).optString("uri");
                                imgUrl_small=firstPhotos.optJSONObject(0).optString("thumbUri");
                            }
                            content=question.optString("content");
                            explanation=question.optString("explanation");
                            isSelf=question.optString("isSelf");
                            // Logged-out users always get the invitation link, because -2 matches
                            // none of setButton's known statuses.
                            if (MainApplication.getInstance().isOnline()){//判断登录状态
                                setButton(question.optInt("detailAuditStatus"));
                            }else setButton(-2);

                            //判断是否关注
                            int isFollow = question.optInt("isFollow");
                            // isFollow 1 means already following, so the text offers "取消关注"
                            // (unfollow) with no icon; any other value, including a missing field
                            // read as 0, shows "关注" (follow) with the icon.
                            if (isFollow == 1) {
                                Follow = true;
                                tv_attention.setText("取消关注");
                                setDrawables(2);
                            } else {
                                Follow = false;
                                tv_attention.setText("关注");
                                setDrawables(1);
                            }
                            //问题的list
                            fillData(false,Data.optJSONArray("hotQuestions"));
                            // Picasso shows the logo while loading and on a failed load; an empty
                            // URL string makes Picasso's load throw IllegalArgumentException,
                            // which the catch below records and which ends filling for this reply.
                            Picasso.with(context).load(question.optString("avatar")).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(avtar);
                            tv_name.setText(question.optString("nickname"));
                            tv_created_time.setText(question.optString("createdTime"));
                            tv_title.setText(question.optString("content"));
                            // The explanation line is shown only when the reply has non-empty
                            // text, and hidden otherwise so it takes no space.
                            if (!TextUtils.isEmpty(question.optString("explanation"))){
                                tv_explanation.setText(question.optString("explanation"));
                                tv_explanation.setVisibility(View.VISIBLE);
                            }else {
                                tv_explanation.setVisibility(View.GONE);
                            }
                            JSONArray photos = question.optJSONArray("photos");
                            // With 3 photos the pager starts at page 30, and 30 % 3 = 0 selects
                            // the first photo and first dot; starting mid-range leaves pages to
                            // swipe in both directions within the adapter's 300 positions.
                            if (photos != null && photos.length() > 0) {
                                viewpager.setVisibility(View.VISIBLE);
                                viewpager.setAdapter(new MyPagerAdapter(photos));
                                // The indicator is created only on the first reply with photos;
                                // later refreshes reuse it with the dot count it was built with.
                                if (viewPagerIndicator == null) {
                                    viewPagerIndicator = new ViewPagerIndicator(ProblemDetailActivity.this,viewpager, ll, photos.length());
                                }
                                // The page listener is attached before setCurrentItem so the jump
                                // to the start page updates the dots.
                                viewpager.setOnPageChangeListener(viewPagerIndicator);
                                viewpager.setCurrentItem(photos.length() * 10);
                            } else {
                                viewpager.setVisibility(View.GONE);
                            }
                            //已回答
                            if (!TextUtils.isEmpty(question.optString("answerNum")) && !question.optString("answerNum").equals("0")) {
                                // The count counts as present unless it is empty or "0"; for
                                // example "4" gives the text "已回答 4".
                                hasAnswers = true;
                                tv_already_answer.setText("已回答 " + question.optString("answerNum"));
                            }else {
                                hasAnswers = false;
                            }
                            JSONArray labelList = question.optJSONArray("labelList");
                            // A missing or empty labelList counts as no labels; the label
                            // container is then left with whatever it held before.
                            if (labelList == null || labelList.length() <= 0) {
                                hasLabels = false;
                            } else {
                                ll_label = (LinearLayout) findViewById(R.id.ll_rl_problem_details_label);
                                hasLabels = true;
                                // The label container is emptied before refilling, so a refresh
                                // does not duplicate earlier labels.
                                ll_label.removeAllViews();
                                //最多只展示3个标签,动态创建textView显示标签和标签条数
                                for (int i = 0; i < ((labelList.length()<=3)?labelList.length():3); i++) {
                                    // At most three labels are shown, each as two TextViews, the
                                    // name and then "(num) "; a list of five labels yields three
                                    // pairs, six children in all.
                                    JSONObject item = labelList.optJSONObject(i);
                                    TextView label = new TextView(ProblemDetailActivity.this);
                                    TextView label_num = new TextView(ProblemDetailActivity.this);
                                    label.setTextColor(Color.parseColor("#919196"));
                                    label.setTextSize(14);
                                    label.setText(item.optString("name"));
                                    label_num.setTextColor(Color.parseColor("#919196"));
                                    label_num.setTextSize(14);
                                    label_num.setText("("+item.optString("num")+") ");
                                    if (ll_label != null) {
                                        ll_label.addView(label);
                                        ll_label.addView(label_num);
                                    }
                                }
                            }

                            // The row is hidden only when there are neither answers nor labels;
                            // either one alone makes it visible.
                            if (!hasAnswers && !hasLabels) {
                                if ((!hasAnswers) || (!hasLabels)) {
                                    relativeLayout.setVisibility(View.GONE);
                                }
                            } else {
                                relativeLayout.setVisibility(View.VISIBLE);
                            }
                            //回答列表
                            JSONArray answerList = Data.optJSONArray("answerList");
                            // Rows are rebuilt only when the new list is non-empty; the containers
                            // are emptied first so a refresh replaces earlier rows instead of
                            // adding to them.
                            if (answerList != null && answerList.length() > 0) {
                                View_audio_answer.removeAllViews();
                                View_video_answer.removeAllViews();
                                for (int i = 0; i < answerList.length(); i++) {
                                    JSONObject answeritem = answerList.optJSONObject(i);
                                    //答案内容列表
                                    JSONArray results = answeritem.optJSONArray("results");
                                    //Tag栏
                                    JSONArray labels = answeritem.optJSONArray("labels");
                                    //答案Id
                                    final int answerId = answeritem.optInt("answerId");
                                    // serviceId is the chat account of this answer's expert,
                                    // captured as final for the contact listener below.
                                    final String serviceId = answeritem.optString("serviceId");
                                    // Each answer shows its own container and hides the other one
                                    // only while it has no rows, so every answer type present
                                    // stays visible. Answers of any type other than 1 or 2 are
                                    // skipped.
                                    if (answeritem.optInt("type") == 1 ) {
                                        View_audio_answer.setVisibility(View.VISIBLE);
                                        if (View_video_answer.getChildCount() == 0) View_video_answer.setVisibility(View.GONE);
                                        //添加音频回答的View
                                        View_audio_answer.addView(add_audio_View(answerId));
                                        //听时时间
                                        int time = answeritem.optInt("totalLength");
                                        // Minutes come from the seconds left within an hour and
                                        // seconds are zero-padded, with the minutes padded by a
                                        // space to two places: a totalLength of 125 gives "
                                        // 2'05”".
                                        tv_listen_time.setText(
                                                String.format(Locale.CHINA, "%2d'%02d”",
                                                        (time % 3600) / 60,
                                                        (time % 60)));
                                        //宝儿
                                        tv_treasure_er.setText(answeritem.optString("appraiserName"));
                                        //赞数量
                                        tv_audio_like.setText(answeritem.optString("likeCount"));
                                        //鉴定结果
                                        if (results != null){
                                            // Each result contributes flag followed by content, or
                                            // content alone when flag is empty: [{flag "A",
                                            // content "x"}, {flag "", content "y"}] gives "Axy".
                                            // An empty array still shows the view with empty text;
                                            // only a missing array hides it.
                                            StringBuffer buffer=new StringBuffer();
                                            for (int j=0;j<results.length();j++){

                                                if (results.optJSONObject(j).optString("flag").equals(""))
                                                    buffer.append(results.optJSONObject(j).optString("content"));
                                                else
                                                    buffer.append(results.optJSONObject(j).optString("flag")+results.optJSONObject(j).optString("content"));
                                            }
                                            String string=buffer.toString();
                                            audio_Answer_results.setVisibility(View.VISIBLE);
                                            audio_Answer_results.setText(string);
                                        }else {
                                            audio_Answer_results.setVisibility(View.GONE);
                                        }

                                        //头像
                                        Picasso.with(context).load(answeritem.optString("appraiserAvatar")).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(treasure_avtar);
                                        //音频回答tag
                                        LL_audio_tag.removeAllViews();
                                        // The tag strip belongs to the row just added and is
                                        // cleared first; each label becomes a single-line,
                                        // end-ellipsized chip reading "name (num)", padded 6dp
                                        // horizontally and 3dp vertically.
                                        if (labels != null && labels.length()>0){
                                            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            for (int j=0;j<labels.length();j++){
                                                TextView textView=new TextView(context);
                                                textView.setLayoutParams(layoutParams);
                                                textView.setTextColor(Color.parseColor("#ACACAC"));
                                                textView.setBackground(getResources().getDrawable(R.drawable.text_radius_border_black));
                                                textView.setTextSize(12);
                                                textView.setPadding(Utils.dp2px(6),Utils.dp2px(3),Utils.dp2px(6),Utils.dp2px(3));
                                                textView.setGravity(Gravity.CENTER);
                                                textView.setSingleLine();
                                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                                //美观加空格
                                                textView.setText(labels.optJSONObject(j).optString("name")+" ("+labels.optJSONObject(j).optString("num")+")");
                                                LL_audio_tag.addView(textView);
                                            }
                                            LL_audio_tag.setVisibility(View.VISIBLE);
                                        }else {
                                            LL_audio_tag.setVisibility(View.GONE);
                                        }
                                        //联系专家
                                        tv_audio_contact.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens a chat with this row's expert, with the
                                                // login and message steps handled by Contact_expert.
                                                Contact_expert(serviceId);
                                            }
                                        });


                                    } else if(answeritem.optInt("type") == 2 ){
                                        // Mirrors the audio branch: the audio container is hidden
                                        // only while it has no rows, so earlier audio answers stay
                                        // visible.
                                        if (View_audio_answer.getChildCount() == 0) View_audio_answer.setVisibility(View.GONE);
                                        View_video_answer.setVisibility(View.VISIBLE);
                                        //添加视频回答的View
                                        View_video_answer.addView(add_video_View(answerId));
                                        // These fields now point at the video row add_video_View
                                        // just returned, so the name, likes, results and images
                                        // land on that row.
                                        tv_answerer_name.setText(answeritem.optString("appraiserName"));
                                        tv_video_like.setText(answeritem.optString("likeCount"));
                                        if (results != null){
                                            StringBuffer buffer=new StringBuffer();
                                            for (int j=0;j<results.length();j++){
                                                if (results.optJSONObject(j).optString("flag").equals(""))
                                                    buffer.append(results.optJSONObject(j).optString("content"));
                                                else
                                                buffer.append(results.optJSONObject(j).optString("flag")+results.optJSONObject(j).optString("content"));
                                            }
                                            String string=buffer.toString();
                                            video_Answer_results.setVisibility(View.VISIBLE);
                                            video_Answer_results.setText(string);
                                        }else {
                                            video_Answer_results.setVisibility(View.GONE);
                                        }

                                            Picasso.with(context).load(answeritem.optString("appraiserAvatar")).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(tv_answerer_avtar);
                                        // The cover image is the video answer's still frame,
                                        // loaded into the row's image view with the same
                                        // placeholder and error image as the avatars.
                                        Picasso.with(context).load(answeritem.optString("cover")).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(image);
                                        //联系专家
                                        tv_video_contact.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Contact_expert(serviceId);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }catch (JSONException e) {
                        // Any of these exceptions stops filling for this reply partway through;
                        // views set before the failure keep their new values and onFinish still
                        // stops the spinner.
                        e.printStackTrace();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                    break;
                case D0_FOLLOW:
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        int status = jsonObject.optInt("status");
                        // The client only flips its own flag on status 1, assuming the new state
                        // is the opposite of the one shown; no follow state is read from this
                        // reply.
                        if (status==1){
                            if (Follow) {
                                Follow = false;
                                tv_attention.setText("关注");
                                setDrawables(1);
                            } else {
                                Follow = true;
                                tv_attention.setText("取消关注");
                                setDrawables(2);
                            }
                        }else {
                            // getString throws when "info" is missing, unlike optString; that
                            // JSONException is caught below and no toast appears.
                            String info = jsonObject.getString("info");
                            Utils.showToast(context,info,Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Check:
                    //验证可回答的数量
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        int status = jsonObject.optInt("status");
                        if (status==1){
                            // The integer "data" is shown as text; a reply with any other status
                            // leaves the view unchanged.
                            tv_like.setText("" + jsonObject.optInt("data"));
                        }

                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
            // Runs after every request on this listener, including follow and count replies, so
            // the refresh spinner always stops, whether the request succeeded or failed.
            swipeRefresh.setRefreshing(false);
        }
    };

    @Override
    public void onClick(View v) {
        // One Intent is created up front and only the branches that navigate configure and use it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.tv_problem_detail_invation:
                if (MainApplication.getInstance().isOnline()){
                    intent.setClass(ProblemDetailActivity.this, TreasureDivisionListActivity.class);
                    intent.putExtra("questionId", mQuestionId);
                    intent.putExtra("title", content);
                    intent.putExtra("photo",imgUrl_small);
                    // onActivityResult acts only on request code 200, so returning from the expert
                    // list does not reload this page.
                    startActivityForResult(intent,300);
                }else {
                    intent.setClass(ProblemDetailActivity.this,LoginActivity.class);
                    intent.putExtra("type",1);
                    // Login is started with type 1 and request code 200; when it comes back with
                    // result 111, onActivityResult reloads the question.
                    startActivityForResult(intent,200);
                }

                break;
            case R.id.btn_problem_detail_answer:
                // Matches the labels that setButtonStyle wrote, so the same text must be used in
                // both places; rejected and answer-now both open the answer popup.
                switch (btn_answer.getText().toString()){
                    case "审核中":
                        Toast.makeText(context,"您的回答正在审核中",Toast.LENGTH_SHORT).show();
                        break;
                    case "我已回答":
                        Toast.makeText(context,"您已回答过该问题，换个问题试试吧",Toast.LENGTH_SHORT).show();
                        break;
                    case "未通过":
                    case "立即回答":
                        // The popup object is not kept; only its constructor runs, given type 1,
                        // the button, the question id, this activity and the display height.
                        AnswerPopuWindow answerPopuWindow = new AnswerPopuWindow(1, btn_answer, mQuestionId, this, this.getWindowManager().getDefaultDisplay().getHeight());
                        break;
                }
                break;
            case R.id.tv_problem_details_go_home:
                intent.setClass(ProblemDetailActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP with the "main" extra 3 returns to the main screen, and
                // finish removes this page as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("main",3);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_attention:
                // Taps before the first load, while isSelf is still empty, are ignored.
                if (!TextUtils.isEmpty(isSelf)){
                    if (MainApplication.getInstance().isOnline()){
                        if (isSelf.equals("0")){
                            doFollow();
                        }else {
                            Utils.showToast(context,"不需要关注自己的问题",Toast.LENGTH_SHORT);
                        }
                    }else {
                        intent.setClass(context,LoginActivity.class);
                        intent.putExtra("type",0);
                        // This login is started without a result code, so coming back does not
                        // reload the page.
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * 关注
     */
    private void doFollow() {
        // Checks the token rather than isOnline; an empty token sends the user to login. Otherwise
        // the request is queued under D0_FOLLOW and the label only changes when the reply arrives.
        if (TextUtils.isEmpty(MainApplication.getInstance().getUserToken())) {
            Intent i = new Intent(context, LoginActivity.class);
            startActivity(i);
        } else {
            Request<String> doFollowRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Question/doFollow", RequestMethod.POST);
            doFollowRequest.add("question_id", mQuestionId);
            doFollowRequest.add("user_token", MainApplication.getInstance().getUserToken());
            MainApplication.getInstance().getRequestQueue().add(D0_FOLLOW, doFollowRequest, onResponseListener);
        }
    }

    /**
     * Its public signature with a single View parameter is the one layout onClick attributes
     * require; the back, share, comment and platform buttons are told apart by id.
     */
    public void ProblemDetailsClick(View v) {
        switch (v.getId()) {
            case R.id.problem_details_back:
                finish();
                break;
            case R.id.problem_details_share:
                if (!TextUtils.isEmpty(content)){
                    // Toolbar sharing opens the share board only after a load has set the question
                    // text; the link carries the question id as a query parameter.
                    Share(imgUrl,"https://h5.app.example/h5/app/share?questionId="+String.valueOf(mQuestionId), content,explanation);
                }
                break;

            case R.id.tv_comment:
                if (tagList!=null&&tagList.length()>0){
                    // The comment popup opens only when the last load returned at least one tag.
                    Comment(tagList);
                }
                break;
            case R.id.tv_wechat_friends://微信好友
                // The platform buttons share straight to one platform through share, without
                // opening the share board.
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_circle_of_friends://微信朋友圈
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_qq://QQ
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_weibo://新浪微博
                share(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * Builds a popup holding a flow-laid-out tag list and an image, measures both by hand, and
     * places the popup so its bottom edge sits on top of the comment button.
     */
    private void Comment( JSONArray tagList) {

        View view= LayoutInflater.from(context).inflate(R.layout.layout_answer_popupwindow,null);
        ImageView img= (ImageView) view.findViewById(R.id.img);
        // The popup is the screen width minus 16dp; the tag list below is given the same width so
        // both measure alike.
        PopupWindow popupWindow=new PopupWindow(view,mWidth-Utils.dp2px(16),ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, here fully transparent, is what lets the popup close on outside
        // touches on older Android versions.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        //列表
        RecyclerView recycleview= (RecyclerView) view.findViewById(R.id.recycle);
        recycleview.setVisibility(View.VISIBLE);
        FlowLayoutManager flowLayoutManager=new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recycleview.setLayoutManager(flowLayoutManager);
        // A new adapter is built on every opening, holding the tag list and the question id.
        recycleAdapter=new RecycleAdapter(context,tagList,mQuestionId);
        recycleview.setAdapter(recycleAdapter);

        //测量高度
        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(mWidth-Utils.dp2px(16),ViewGroup.LayoutParams.WRAP_CONTENT);
        recycleview.setLayoutParams(params1);
        img.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Heights are measured before showing because showAtLocation places the popup by its
        // top-left corner.
        int imgHeight=img.getMeasuredHeight();
        recycleview.measure(mWidth-Utils.dp2px(16),ViewGroup.LayoutParams.WRAP_CONTENT);
        int recycleviewHeight=recycleview.getMeasuredHeight();
        int[] location = new int[2] ;
        // Example: a comment button whose top is at y 1800 on screen, with a 300 px list and a 20
        // px image, puts the popup's top at 1480.
        tv_comment.getLocationOnScreen(location);
        //显示在评论按钮上方
        popupWindow.showAtLocation(tv_comment, Gravity.NO_GRAVITY, location[0], location[1] -recycleviewHeight -imgHeight);
    }

    /**
     * Same token check and request pattern as doFollow, queued under the DO_LIKE code.
     */
    private void doLike() {
        if (TextUtils.isEmpty(MainApplication.getInstance().getUserToken())) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else {
            Request<String> doLikeRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Question/doLike", RequestMethod.POST);
            doLikeRequest.add("question_id", mQuestionId);
            doLikeRequest.add("user_token", MainApplication.getInstance().getUserToken());
            MainApplication.getInstance().getRequestQueue().add(DO_LIKE, doLikeRequest, onResponseListener);
        }
    }

    /**
     * Keeps one dot per photo in the dot layout and highlights the dot for the selected page
     * modulo the photo count, matching how MyPagerAdapter maps its repeated pages to photos.
     */
    public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
        private Context mContext;
        private ViewPager mViewPager;
        private LinearLayout mDotLayout;
        private int size;
        private int img1 = R.drawable.splash_select;//亮色
        private int img2 = R.drawable.splash_dotselector;//淡色
        private List<ImageView> dotViewLists = new ArrayList<>();
        /**
         * Dot side length in pixels, used for both width and height.
         */
        private int imgSize = 20;

        public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout dotLayout, int size) {
            this.mContext = context;
            this.mViewPager = viewPager;
            this.mDotLayout = dotLayout;
            this.size = size;
            // Dots are appended without clearing the layout; each is 20 px square with 11 px side
            // margins, and the first starts highlighted.
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                params.leftMargin = 11;
                params.rightMargin = 11;
                params.height = imgSize;
                params.width = imgSize;
                if (i == 0) {
                    imageView.setBackgroundResource(img1);
                } else {
                    imageView.setBackgroundResource(img2);
                }
                mDotLayout.addView(imageView, params);
                dotViewLists.add(imageView);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int seletedPosition) {
            for (int i = 0; i < size; i++) {
                // With 3 photos, page 31 gives 31 % 3 = 1 and highlights the second dot.
                if ((seletedPosition % size) == i) {
                    dotViewLists.get(i).setBackgroundResource(img1);
                } else {
                    dotViewLists.get(i).setBackgroundResource(img2);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (swipeRefresh != null) {
                // Pull-to-refresh is disabled while the pager is being dragged or settling, so
                // horizontal swipes do not start a refresh.
                swipeRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        }
    }

    /**
     * Reports a fixed 300 pages and maps page p to photo p % length, so a few photos repeat across
     * the whole range. It is built only for a non-empty array, since a length of 0 would make the
     * modulo throw.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private JSONArray marray;

        public MyPagerAdapter(JSONArray mphotos) {
            this.marray = mphotos;
        }

        @Override
        public int getCount() {
            return 300;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // Each page loads its photo center-cropped to 600 by 600 with the logo as placeholder
            // and error image.
            Picasso.with(container.getContext()).load(marray.optJSONObject(position % marray.length()).optString("uri")).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).centerCrop().resize(600, 600).into(imageView);
            container.addView(imageView, -9, -9);
            //显示大图
            final ArrayList<String> url=new ArrayList<>();
            // The list of every photo URI is built for each page so a tap opens the viewer with
            // the full set, not just the tapped photo.
            for (int i=0;i<marray.length();i++){
                url.add(marray.optJSONObject(i).optString("uri"));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoViewActivity.class);
                    intent.putStringArrayListExtra("PicResources", url);
                    startActivity(intent);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, so only pages near the current one
            // stay in the container.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, since instantiateItem returns the ImageView it
            // added.
            return view == object;
        }
    }

    /**
     * index tells the detail screen which kind of answer was tapped: 0 for video rows, 1 for audio
     * rows.
     */
    private void ToAnswerTheDetailsActivity(int answerId, int index){
        Intent videoIntent = new Intent(context, AnswerTheDetailsActivity.class);
        videoIntent.putExtra("ANSWER_ID", answerId);
        videoIntent.putExtra("INDEX", index);
        videoIntent.putExtra("questionId", mQuestionId);
        videoIntent.putExtra("content", content);
        startActivity(videoIntent);
    }

    private void Contact_expert( final String serviceId) {
        HashMap<String,String> map = new HashMap<String,String>();
        // Records a "kefu" analytics event with type "我的" before any login checks, so it is logged
        // even if no chat opens.
        map.put("type","我的");
        MobclickAgent.onEvent(context,"kefu", map);
        // Two logins are involved: the app account (isOnline) and the chat SDK account (NIMClient
        // status).
        if (MainApplication.getInstance().isOnline()){
            //已登录
            if (NIMClient.getStatus() == StatusCode.LOGINED) {
                //宝儿的信息
                NimUserInfoCache.getInstance().getUserInfoFromRemote(serviceId, null);
                // Opens the chat first, then sends a text message holding this question's share
                // link with the question id as push content, asks autoReplay for its reply, and
                // stores the expert id under "Last_Time".
                MyP2PMessageActivity.start(context,serviceId,customization,null);
                IMMessage message= MessageBuilder.createTextMessage(serviceId, SessionTypeEnum.P2P,"https://h5.app.example/h5/app/share?questionId="+String.valueOf(mQuestionId));
                message.setPushContent(String.valueOf(mQuestionId));
                NIMClient.getService(MsgService.class).sendMessage(message,true);
                autoReplay.AutoReplay(serviceId);
                spUtils.putString1("Last_Time",serviceId);
            }
            //没登录或被挤下线
            else if(NIMClient.getStatus() == StatusCode.UNLOGIN || NIMClient.getStatus() ==StatusCode.KICKOUT){
                // Stored chat credentials decide between logging in and registering; any other
                // chat status, such as a connection still in progress, matches neither branch and
                // does nothing.
                final String account = spUtils.getString1("xunxin_account","");
                final String token = spUtils.getString1("yunxin_passward","");
                // The callback repeats the logged-in steps, so the chat opens and the link is sent
                // once autoReplay reports a successful chat login.
                autoReplay.setCallBack(new ServiceCallBack() {
                    @Override
                    public void LoginService() {
                        NimUserInfoCache.getInstance().getUserInfoFromRemote(serviceId, null);
                        MyP2PMessageActivity.start(context,serviceId,customization,null);
                        IMMessage message= MessageBuilder.createTextMessage(serviceId, SessionTypeEnum.P2P,"https://h5.app.example/h5/app/share?questionId="+String.valueOf(mQuestionId));
                        message.setPushContent(String.valueOf(mQuestionId));
                        NIMClient.getService(MsgService.class).sendMessage(message,true);
                        autoReplay.AutoReplay(serviceId);
                        spUtils.putString1("Last_Time",serviceId);
                    }
                });
                if (!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(token)) {
                    // Both stored values must be non-empty to log in; otherwise a chat account is
                    // registered from the app's user token.
                    autoReplay.doLogin(account,token);
                }else {
                    autoReplay.register(MainApplication.getInstance().getUserToken());
                }
            }

        }else {
            Intent intent=new Intent(context,LoginActivity.class);
            // Request code 423 is not handled in onActivityResult, so returning from login does
            // not open the chat by itself.
            startActivityForResult(intent,423);
        }
    }



    /**
     * Opens a centered share board with circular icons for six platforms; the card's title is the
     * question text and its description is a fixed slogan.
     */
    private void Share(String imgUrl, String ShareUrl,String title,String description) {
        //分享
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);//设置分享面板显示的位置
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);//设置分享面板图标背景的形状
        config.setCancelButtonVisibility(true);
        UMImage image=new UMImage(context,imgUrl);
        UMWeb web=new UMWeb(ShareUrl);
        web.setTitle(title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription("各种珠宝玉石，行家急速鉴评！—示例鉴宝平台");//描述
        new ShareAction(this).withMedia(web )
                .setDisplayList( SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(umShareListener).open(config);
    }
    /**
     * Reports every share outcome with a toast naming the platform; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Utils.showToast(context,share_media+" 分享成功",Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Utils.showToast(context,share_media+" 分享失败",Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Utils.showToast(context,share_media+" 分享被取消",Toast.LENGTH_SHORT);
        }
    };
    /**
     * Shares the same link card straight to one platform without the board, using the current
     * content and imgUrl.
     */
    private void share(SHARE_MEDIA platform) {
        UMImage image=new UMImage(context,imgUrl);
        UMWeb web=new UMWeb("https://h5.app.example/h5/app/share?questionId="+String.valueOf(mQuestionId));
        web.setTitle(content);//标题
        web.setThumb(image);
         //缩略图
        web.setDescription("各种珠宝玉石，行家急速鉴评！—示例鉴宝平台");//描述
        new ShareAction(this).setPlatform(platform)
                .withMedia(web )
                .setCallback(umShareListener)
                .share();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole question; onFinish stops the spinner when the reply
        // arrives.
        RequestData();
    }

    //评论回调
    @Override
    public void CommentCallBack() {
        // Called after a comment is posted, so the page reloads to show the new state.
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the invitation login (request 200) with result 111 reloads the
        // question and redraws the answer button.
        if (requestCode==200 && resultCode==111){
            RequestData();
            if (btn_answer!=null){
                btn_answer.postInvalidate();
            }
        }
    }
}
