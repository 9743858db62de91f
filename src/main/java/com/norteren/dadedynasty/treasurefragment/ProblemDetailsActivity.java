/*
 * Shows the details screen for one question. It reads the question id from the launch intent,
 * posts a detail request on the application's shared request queue, and fills the header, photo
 * pager, labels, answer list, tag choices and related questions from the JSON reply. Every request
 * goes to the single onResponseListener, which dispatches on the request code passed as `what`.
 * The like and follow flags are first set by setData from the detail reply, and each is flipped
 * only when its own request returns status 1. Sharing and following do nothing until a detail load
 * has set questionList, and answering with a tag needs the tag lists from that reply.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.LoginActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.Answer;
import com.norteren.dadedynasty.bean.LabeList;
import com.norteren.dadedynasty.bean.QuestionList;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.bean.results;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.MyListView;
import com.norteren.dadedynasty.view.TopActivity;
import com.norteren.dadedynasty.view.Utils;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.squareup.picasso.Picasso;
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
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import uk.co.senab.photoview.PhotoView;

/**
 * Description:处理-宝-----问题详情中的操作
 */

public class ProblemDetailsActivity extends TopActivity implements View.OnClickListener {

    /**
     * mZanTv holds the like count as plain digits. The like handler parses this text back into an
     * int to add or subtract one, so it must contain only a number.
     */
    private TextView mZanTv, mFollowTv, mAnsweredNumTv;
    private MyListView mListView;
    private SwipeRefreshLayout mRefresh;
    private RespondentsListLayout mRespondentsListLayout;
    /**
     * mTagValue and mTagKey are parallel lists: the tag text at index i belongs to the id at the
     * same index. Both stay null until a detail reply carries a non-empty tagList, and a later
     * reply with an empty tagList leaves the previous lists in place.
     */
    private List<String> mTagValue = null;
    private List<Integer> mTagKey = null;
    private ProblemDetailsMoreAdapter mListViewAdapter;
    /**
     * These request codes are passed to the request queue and come back as `what` in
     * onResponseListener, which picks the parsing branch from them. Each must stay distinct.
     */
    private static final int QUESTION_DETAILS = 89;//问题详情的接口
    private ProblemDetailsGridviewAdapter mAdapter;
    private String mAvtar, mNickName, mContent;
    private static final int DO_LIKE = 83;//宝问题点赞
    private static final int D0_FOLLOW = 84;//宝问题关注、取消关注
    private static final int DO_TAG = 104;
    /**
     * isZan and isFollow mirror the server's like and follow state for this user. setData sets
     * them from isLike and isFollow in the detail reply, and the like and follow reply branches
     * invert them after a successful toggle.
     */
    private boolean isZan = false;
    private boolean isFollow = false;
    /**
     * mQuestionId is taken from the "QUESTION_ID" intent extra and is 0 when the extra is absent.
     * Every request and the share link use it.
     */
    private int mQuestionId;
    /**
     * mWidth is the display width in pixels, read once in initView and used to size the answer
     * popup.
     */
    private int mWidth;
    /**
     * questionList stays null until a detail reply contains a question object. Share, follow and
     * the share board check it for null and return early while it is null.
     */
    private QuestionList questionList;
    private ViewPager view_pager;
    private SPUtils spUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_details);

        MainApplication.getInstance().addActivity(this);
        spUtils = SPUtils.getInstance(this);
        initTopbar("问题详情", this);

        initView();

        listener();
    }

    //监听
    private void listener() {
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The first load waits for layout so the refresh spinner can show. The listener removes
        // itself first so the load fires once, not on every later layout pass.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mRefresh.setRefreshing(true);
                getData();
            }
        });

        // Pulling down runs the same detail request again, and its reply rebuilds every section of
        // the screen.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefresh.setRefreshing(true);
                getData();
            }
        });

    }

    private void initView() {
        // The id defaults to 0 when no extra is given, and the requests are still sent with that
        // value.
        mQuestionId = getIntent().getIntExtra("QUESTION_ID", 0);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();

        mRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_problem_details_refresh);
        mRespondentsListLayout = (RespondentsListLayout) findViewById(R.id.rll_problem_details_respondentslist);
        mAnsweredNumTv = (TextView) findViewById(R.id.tv_problem_details_answerednum);
        mZanTv = (TextView) findViewById(R.id.tv_problem_details_zan);
        mFollowTv = (TextView) findViewById(R.id.tv_problem_details_follow);
        mListView = (MyListView) findViewById(R.id.lv_problem_details_listview);

        // The grid adapter receives the photo list in setData, and the list adapter receives the
        // related questions.
        mAdapter = new ProblemDetailsGridviewAdapter(this);
        mListViewAdapter = new ProblemDetailsMoreAdapter(this);

        mListView.setAdapter(mListViewAdapter);

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        //动态绑定真实控件的大小
        int width = Utils.getDisplay().getWidth();
        //设置ViewPager的大小: 宽 高
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        // The pager is made square, with its side equal to the display width, so for a 1080 px
        // wide screen it is 1080 by 1080.
        view_pager.setLayoutParams(params);


    }

    /**
     * 页面点击事件
     *
     * @param v view id
     */
    @Override
    public void onClick(View v) {

        // Opens the share board with all platforms. It does nothing until a detail load has
        // succeeded, and uses the first photo as the thumbnail when there is one.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER); //设置弹出菜单的位置
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR); //设置菜单的背景风格
        config.setCancelButtonVisibility(true); //设置是否显示取消按钮


        // The board settings are built before this check, but nothing is shown until a detail
        // reply has filled questionList.
        if (questionList == null) {
            return;
        }
        // The shared page link carries only the question id. The title is the question text, and
        // the thumbnail is the first photo's uri when the question has photos.
        UMWeb web = new UMWeb("https://apps.app.example/h5/app/share?questionId=" + mQuestionId);
        web.setTitle(questionList.getContent());//标题
        if (questionList.getPhotos() != null && questionList.getPhotos().length > 0) {
            //网络图片
            UMImage image = new UMImage(ProblemDetailsActivity.this, questionList.getPhotos()[0].getUri());
            web.setThumb(image);  //缩略图
        }
        web.setDescription("");//描述
        // Unlike share, this opens a board listing all six platforms and lets the user pick one.
        // The result toasts come from umShareListener.
        new ShareAction(ProblemDetailsActivity.this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setCallback(umShareListener)
                .open(config);

    }

    //页面点击事件
    public void click(View view) {
        // Layout click handlers route here by view id. Each action that needs a user goes to
        // LoginActivity with type 0 when the application reports no online user.
        switch (view.getId()) {
            case R.id.tv_problem_details_follow://关注
                // Before any detail load succeeds there is no isSelf value to check, so the tap is
                // ignored.
                if (questionList == null) {
                    break;
                }
                if (MainApplication.getInstance().isOnline()) {
                    // isSelf 0 means the question belongs to someone else. Any other value shows a
                    // toast instead of sending a follow request.
                    if (questionList.getIsSelf() == 0) {
                        doFollow();//关注
                    } else {
                        Toast.makeText(this, "不需要关注自己的问题", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 0);
                    this.startActivity(intent);
                }
                break;
            case R.id.tv_problem_details_wechat_friends://微信
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_problem_details_circle_of_friends://朋友圈
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.tv_problem_details_share_qq://QQ
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_problem_details_share_weibo://微博
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.ib_problem_details_pop://我也来回答
                // The answer popup only opens when the last detail reply supplied tag choices.
                // Otherwise the tap does nothing, even for a logged-in user.
                if (mTagValue != null && mTagValue.size() > 0) {
                    if (MainApplication.getInstance().isOnline()) {
                        showPopupWindow();
                    } else {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("type", 0);
                        this.startActivity(intent);
                    }
                }
                break;
            case R.id.tv_problem_details_zan://点赞
                if (MainApplication.getInstance().isOnline()) {
                    // doLike also checks the user token and opens the login screen when it is
                    // empty, so this path has two login checks.
                    doLike();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 0);
                    this.startActivity(intent);
                }
                break;
        }
    }

    //请求码423成功返回时打开与鉴定师的聊天并自动回复
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 423:
                if (resultCode == RESULT_OK) {


                    // AppraiserId is read from the answer list layout, where it was stored before
                    // the login round trip that ends with request code 423.
                    RespondentsListLayout Respondents = mRespondentsListLayout;
                    AutoReplayRequestHttp autoReplay = new AutoReplayRequestHttp(this);
                    // The appraiser id is the one the answer list's chat button kept before it
                    // asked for the login. User info is fetched before the chat opens.
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(Respondents.AppraiserId, null);
                    SessionCustomization sessionCustomization = null;
                    MyP2PMessageActivity.start(this, Respondents.AppraiserId, sessionCustomization, null);

                    //自动回复
                    autoReplay.AutoReplay(Respondents.AppraiserId);
                    // The appraiser id is saved under the "Last_Time" key after the chat is
                    // started and the auto reply is requested.
                    spUtils.putString1("Last_Time",Respondents.AppraiserId);
                }
                break;
        }
    }

    //标签点击显示
    private void showPopupWindow() {

        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_answer_popupwindow, null);
        // The popup is positioned from this button's screen location rather than from contentView,
        // which is not attached yet.
        TextView topIb = (TextView) this.findViewById(R.id.ib_problem_details_pop);//以按钮位置，设置PopupWindow位置
        // 设置宽与高
        final PopupWindow popupWindow = new PopupWindow(contentView, mWidth - Utils.dp2px(20), LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);// 设置PopupWindow可触摸区域大小
        ColorDrawable cd = new ColorDrawable(0x90000000);
        popupWindow.setBackgroundDrawable(cd);
        TagGroup mTagGroup = (TagGroup) contentView.findViewById(R.id.tag_group);


        mTagGroup.setTags(mTagValue);
        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // The tapped tag text is mapped back to its id through its index in mTagValue. If
                // two tags have the same text, indexOf returns the first, so the first one's id is
                // sent.
                setTag(mTagKey.get(mTagValue.indexOf(tag)), tag);
                popupWindow.dismiss();
            }
        });

        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        // measure(0, 0) measures with unspecified specs, so the content reports its natural size
        // before being shown.
        contentView.measure(0, 0);
        int popupWindowWidth = contentView.getMeasuredWidth();//获取PopupWindow的宽
        int popupWindowHeight = contentView.getMeasuredHeight();//获取PopupWindow的高

        // The popup's top edge is the button's top minus the popup height, so it sits directly
        // above the button. For example, with the button at y 1500 and a 400 px tall popup, it is
        // shown at y 1100.
        topIb.getLocationOnScreen(location);
        // 在控件上方显示
        popupWindow.showAtLocation(topIb, Gravity.NO_GRAVITY, location[0], location[1] - popupWindowHeight);

    }

    //宝回答、我也来回答
    private void setTag(int tagId, String tag) {
        // Posts the chosen tag as this user's answer. A status 1 reply in the DO_TAG branch
        // reloads the whole detail screen.
        Request<String> request = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Question/doTag", RequestMethod.POST);
        request.add("tagId", tagId);
        request.add("tag", tag);
        request.add("questionId", mQuestionId);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(DO_TAG, request, onResponseListener);
    }

    //宝问题关注、取消关注
    private void doFollow() {
        // With no token the login screen opens without the "type" extra that click passes. With a
        // token, the same endpoint both follows and unfollows, and the reply branch flips
        // isFollow.
        if (TextUtils.isEmpty(MainApplication.getInstance().getUserToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Request<String> doFollowRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Question/doFollow", RequestMethod.POST);
            doFollowRequest.add("question_id", mQuestionId);
            doFollowRequest.add("user_token", MainApplication.getInstance().getUserToken());
            MainApplication.getInstance().getRequestQueue().add(D0_FOLLOW, doFollowRequest, onResponseListener);
        }
    }

    //问题详情数据
    private void getData() {
        // The detail request is also sent with an empty token when logged out. The reply's isLike,
        // isFollow and isSelf values then describe that case.
        Request<String> request = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Question/detail", RequestMethod.POST);
        request.add("questionId", mQuestionId);
        request.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(QUESTION_DETAILS, request, onResponseListener);
    }

    //宝问题点赞
    private void doLike() {
        if (TextUtils.isEmpty(MainApplication.getInstance().getUserToken())) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // The like endpoint toggles: the reply only reports status, and the local isZan flag
            // decides whether the count goes up or down.
            Request<String> doLikeRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v2/Question/doLike", RequestMethod.POST);
            doLikeRequest.add("question_id", mQuestionId);
            doLikeRequest.add("user_token", MainApplication.getInstance().getUserToken());
            MainApplication.getInstance().getRequestQueue().add(DO_LIKE, doLikeRequest, onResponseListener);
        }
    }

    /**
     * One listener serves all four request types. onFinish stops the refresh spinner after every
     * request, including like, follow and tag posts.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case DO_LIKE:
                    // A reply with a status other than 1 changes nothing and shows no message for
                    // likes, unlike the follow and tag branches.
                    JSONObject jsonObject2 = JSON.parseObject(response.get());
                    int status3 = jsonObject2.getInteger("status");
                    if (status3 == 1) {
                        if (isZan) {
                            isZan = false;
                            // The count is changed locally instead of being reloaded. For example,
                            // "12" while liked becomes "11" with the unliked icon, and "12" while
                            // not liked becomes "13" with the liked icon.
                            mZanTv.setText((Integer.parseInt(mZanTv.getText().toString()) - 1) + "");
                            Drawable drawable = getResources().getDrawable(R.mipmap.guanzhu_noclick);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            // setCompoundDrawables draws nothing without bounds, so setBounds is
                            // called first with the drawable's minimum size.
                            mZanTv.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            isZan = true;
                            mZanTv.setText((Integer.parseInt(mZanTv.getText().toString()) + 1) + "");
                            Drawable drawable = getResources().getDrawable(R.mipmap.zan_click);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            mZanTv.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                    break;
                case D0_FOLLOW:
                    JSONObject jsonObject3 = JSON.parseObject(response.get());
                    int status2 = jsonObject3.getInteger("status");
                    // On success the button label is toggled from the previous flag. On failure
                    // the server's "info" text is shown and the flag is kept.
                    if (status2 == 1) {
                        if (isFollow) {
                            isFollow = false;
                            mFollowTv.setText("+ 关注");
                        } else {
                            isFollow = true;
                            mFollowTv.setText("取消关注");
                        }
                    } else {
                        String info = jsonObject3.getString("info");
                        Toast.makeText(ProblemDetailsActivity.this, info, Toast.LENGTH_SHORT).show();

                    }

                    break;
                case QUESTION_DETAILS://问题详情
                    // The spinner is stopped as soon as the detail reply arrives, before parsing,
                    // so a parse problem still leaves it hidden.
                    mRefresh.setRefreshing(false);
                    String details = response.get();
                    JSONObject jsonObject = JSON.parseObject(details);
                    int status = jsonObject.getInteger("status");

                    JSONObject data = jsonObject.getJSONObject("data");
                    // Every section below is only rebuilt when status is 1 and data exists.
                    // Otherwise the screen keeps whatever the previous load showed.
                    if (status == 1 && data != null) {
                        JSONObject question = data.getJSONObject("question");
                        if (question != null) {
                            // A new QuestionList replaces the old one on each load, so share and
                            // follow always use the latest reply.
                            questionList = new QuestionList();
                            questionList.setId(question.getInteger("questionId"));
                            questionList.setContent(question.getString("content"));
                            questionList.setExplanation(question.getString("explanation"));
                            mContent = question.getString("content") + "\n" + question.getString("explanation");
                            questionList.setCreatedTime(question.getString("createdTime"));
                            questionList.setLikeNum(question.getInteger("likeNum"));

                            questionList.setNickname(question.getString("nickname"));
                            mNickName = question.getString("nickname");
                            questionList.setAvatar(question.getString("avatar"));
                            questionList.setIsSelf(question.getInteger("isSelf"));
                            mAvtar = question.getString("avatar");
                            questionList.setAnswerNum(question.getInteger("answerNum"));
                            questionList.setIsLike(question.getInteger("isLike"));
                            questionList.setIsFollow(question.getInteger("isFollow"));

                            JSONArray photosArray = question.getJSONArray("photos");
                            // The pager and grid photos are only filled when the question has at
                            // least one photo. setData, which fills content, nickname, time, like
                            // and follow state, runs either way.
                            if (photosArray != null && photosArray.size() > 0) {

                                // The adapter reports Integer.MAX_VALUE pages and wraps positions
                                // with modulo. Starting at size times 100 lets the user swipe back
                                // as well as forward. For example, with 3 photos the pager starts
                                // at item 300, and 300 % 3 = 0 shows the first photo.
                                view_pager.setAdapter(new MyPagerAdapter(photosArray));
                                //模拟它很多页....
                                view_pager.setCurrentItem(photosArray.size() * 100);

                                //切页监听
                                view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });


                                // Each photo is kept twice: the array on questionList feeds the
                                // share thumbnail, and the list goes to the grid adapter through
                                // setData.
                                List<photos> list = new ArrayList<>();
                                photos[] p = new photos[photosArray.size()];
                                for (int i = 0; i < photosArray.size(); i++) {
                                    photos p2 = JSON.toJavaObject(photosArray.getJSONObject(i), photos.class);
                                    p[i] = p2;
                                    list.add(p2);
                                }
                                questionList.setPhotos(p);
                                setData(questionList, list);
                            } else {
                                setData(questionList, new ArrayList<photos>());
                            }

                            // Question labels are shown as text by setLabe. With no labels, the
                            // label view is hidden.
                            JSONArray labelListArray = question.getJSONArray("labelList");
                            if (labelListArray != null && labelListArray.size() > 0) {

                                LabeList[] labeLists = new LabeList[labelListArray.size()];
                                for (int i = 0; i < labelListArray.size(); i++) {
                                    JSONObject labelArray = labelListArray.getJSONObject(i);
                                    LabeList labeList = new LabeList();
                                    labeList.setName(labelArray.getString("name"));
                                    labeList.setNum(labelArray.getInteger("num"));

                                    labeLists[i] = labeList;
                                }
                                questionList.setLabeLists(labeLists);
                                setLabe(labeLists);

                            } else {
                                findViewById(R.id.tv_problem_details_tag).setVisibility(View.GONE);
                            }

                        }

                        // With no answers, the answered count and its divider view are hidden.
                        // Otherwise both are shown, and the count comes from the question's
                        // answerNum, not from the array size.
                        JSONArray answerListArray = data.getJSONArray("answerList");
                        if (answerListArray != null && answerListArray.size() > 0) {
                            mAnsweredNumTv.setVisibility(View.VISIBLE);
                            findViewById(R.id.v_problem_details_view).setVisibility(View.VISIBLE);
                            mAnsweredNumTv.setText("已回答 " + question.getInteger("answerNum"));
                            List<Answer> anList = new ArrayList<>();
                            for (int i = 0; i < answerListArray.size(); i++) {
                                Answer answerList = new Answer();
                                JSONObject answer = answerListArray.getJSONObject(i);
                                answerList.setAnswerId(answer.getInteger("answerId"));
                                answerList.setQuestionId(answer.getInteger("questionId"));
                                answerList.setAppraiserId(answer.getInteger("appraiserId"));
                                answerList.setLikeCount(answer.getInteger("likeCount"));
                                answerList.setType(answer.getInteger("type"));
                                answerList.setUri(answer.getString("uri"));
                                answerList.setTotalLength(answer.getInteger("totalLength"));
                                answerList.setCover(answer.getString("cover"));
                                answerList.setAppraiserName(answer.getString("appraiserName"));

                                answerList.setAppraiserAvatar(answer.getString("appraiserAvatar"));
                                answerList.setServiceId(answer.getString("serviceId"));
                                answerList.setIsLike(answer.getInteger("isLike"));

                                // An answer's results and labels are optional. Answers without
                                // them keep whatever default the Answer object has for those
                                // fields.
                                JSONArray resultsArray = answer.getJSONArray("results");
                                if (resultsArray != null && resultsArray.size() > 0) {
                                    results[] resultList = new results[resultsArray.size()];
                                    for (int j = 0; j < resultsArray.size(); j++) {
                                        JSONObject result = resultsArray.getJSONObject(j);
                                        results resultses = new results();
                                        resultses.setFlag(result.getString("flag"));
                                        resultses.setContent(result.getString("content"));

                                        resultList[j] = resultses;
                                    }
                                    answerList.setResults(resultList);

                                }

                                JSONArray labelsArray = answer.getJSONArray("labels");
                                if (labelsArray != null && labelsArray.size() > 0) {
                                    LabeList[] labeList = new LabeList[labelsArray.size()];
                                    for (int j = 0; j < labelsArray.size(); j++) {
                                        JSONObject label = labelsArray.getJSONObject(j);
                                        LabeList labe = new LabeList();
                                        labe.setName(label.getString("name"));
                                        labe.setNum(label.getInteger("num"));
                                        labeList[j] = labe;
                                    }
                                    answerList.setLabeLists(labeList);

                                }

                                anList.add(answerList);
                            }
                            if (anList != null && anList.size() > 0) {
                                // The answer rows are cleared before setView so a reload replaces
                                // them rather than appending.
                                mRespondentsListLayout.removeAllViews();
                                mRespondentsListLayout.setView(anList);
                            }
                        } else {
                            findViewById(R.id.v_problem_details_view).setVisibility(View.GONE);
                            mAnsweredNumTv.setVisibility(View.GONE);
                        }

                        //查看所有标签
                        JSONArray tagInfoArray = data.getJSONArray("tagList");
                        // New tag lists are built only when the reply has tags. Ids and values are
                        // added in the same loop so their indexes stay paired.
                        if (tagInfoArray != null && tagInfoArray.size() > 0) {
                            mTagKey = new ArrayList<>();
                            mTagValue = new ArrayList<>();
                            for (int i = 0; i < tagInfoArray.size(); i++) {
                                JSONObject tagInfo = tagInfoArray.getJSONObject(i);
                                mTagKey.add(tagInfo.getInteger("id"));
                                mTagValue.add(tagInfo.getString("value"));
                            }
                        }

                        //相关热门问题
                        JSONArray hotQuestionsArray = data.getJSONArray("hotQuestions");
                        // Related questions map photos and labels straight from JSON with
                        // toJavaObject, while the main question's labels are copied field by
                        // field.
                        if (hotQuestionsArray != null && hotQuestionsArray.size() > 0) {
                            List<QuestionList> queList = new ArrayList<>();
                            photos p;
                            LabeList labeList;
                            for (int i = 0; i < hotQuestionsArray.size(); i++) {
                                JSONObject hotQuestions = hotQuestionsArray.getJSONObject(i);
                                QuestionList questionList1 = new QuestionList();
                                questionList1.setId(hotQuestions.getInteger("questionId"));
                                questionList1.setContent(hotQuestions.getString("content"));
                                questionList1.setAnswerNum(hotQuestions.getInteger("answerNum"));
                                JSONArray photosArray = hotQuestions.getJSONArray("photos");
                                if (photosArray != null && photosArray.size() > 0) {
                                    photos[] photosList = new photos[photosArray.size()];
                                    for (int j = 0; j < photosArray.size(); j++) {
                                        p = JSON.toJavaObject(photosArray.getJSONObject(j), photos.class);
                                        photosList[j] = p;
                                    }
                                    questionList1.setPhotos(photosList);
                                }

                                JSONArray labeArray = hotQuestions.getJSONArray("labelList");
                                if (labeArray != null && labeArray.size() > 0) {
                                    LabeList[] labeLists = new LabeList[labeArray.size()];
                                    for (int k = 0; k < labeArray.size(); k++) {
                                        labeList = JSON.toJavaObject(labeArray.getJSONObject(k), LabeList.class);
                                        labeLists[k] = labeList;
                                    }
                                    questionList1.setLabeLists(labeLists);
                                }

                                queList.add(questionList1);
                            }
                            // The list adapter is emptied and refilled, so repeated loads do not
                            // duplicate rows. An empty hotQuestions array leaves the old rows.
                            mListViewAdapter.remove();
                            mListViewAdapter.addAll(queList);
                        }

                    }

                    break;
                case DO_TAG:
                    JSONObject jsonObject1 = JSON.parseObject(response.get());

                    int status1 = jsonObject1.getInteger("status");
                    // A successful answer triggers a full detail reload so the new answer and
                    // counts appear.
                    if (status1 == 1) {
                        getData();
                        Toast.makeText(ProblemDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String info = jsonObject1.getString("info");
                        Toast.makeText(ProblemDetailsActivity.this, info, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }


        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed request only stops the spinner. No message is shown and the current screen
            // content stays.
            mRefresh.setRefreshing(false);
        }

        @Override
        public void onFinish(int what) {
            mRefresh.setRefreshing(false);
        }
    };


    //将文字包装为灰色小号字体的HTML
    private String getColorText(String text) {
        // Wraps the text in HTML that renders it small and gray, for example "abc" becomes <font
        // color="#999999"><small>abc</small></font>.
        return String.format("<font color=\"#999999\"><small>%s</small></font>", text);
    }

    //设置标签
    private void setLabe(LabeList[] labe) {
        // Each label becomes "name(num)" followed by two spaces, and the final two spaces are cut
        // off. For example, labels A with 3 and B with 1 give "A(3)  B(1)". A null or empty array
        // leaves the view as it was.
        TextView view = (TextView) findViewById(R.id.tv_problem_details_tag);
        if (labe != null && labe.length > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < labe.length; i++) {
                buffer.append(labe[i].getName() + "(" + labe[i].getNum() + ")  ");
            }
            String ss = buffer + "";
            ss = ss.substring(0, ss.length() - 2);

            if (!TextUtils.isEmpty(ss)) {
                view.setText(ss);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }


        }
    }

    private void setData(QuestionList questionList, List<photos> photosLists) {
        // The grid adapter is cleared before refilling so a reload replaces the photos. An empty
        // list leaves it empty.
        mAdapter.remove();
        mAdapter.addAll(photosLists);


        ((TextView) ProblemDetailsActivity.this.findViewById(R.id.tv_problem_details_content)).setText(questionList.getContent());

        ((TextView) ProblemDetailsActivity.this.findViewById(R.id.tv_problem_details_nickname)).setText(questionList.getNickname());

        ((TextView) ProblemDetailsActivity.this.findViewById(R.id.tv_problem_details_createdtime)).setText(questionList.getCreatedTime());


        TextView explanation = (TextView) findViewById(R.id.tv_problem_details_explanation);
        // The explanation view is hidden when the explanation is null or empty, so no blank space
        // remains.
        if (!TextUtils.isEmpty(questionList.getExplanation())) {
            explanation.setText(questionList.getExplanation());
            explanation.setVisibility(View.VISIBLE);
        } else {
            explanation.setVisibility(View.GONE);
        }

        // The like count text set here is the starting value that the like reply later parses and
        // changes by one.
        mZanTv.setText(questionList.getLikeNum() + "");
        // isFollow 1 means the user already follows. The flag set here decides which label the
        // next successful follow reply shows.
        if (questionList.getIsFollow() == 1) {
            isFollow = true;
            mFollowTv.setText("取消关注");
        } else {
            isFollow = false;
            mFollowTv.setText("+ 关注");
        }

        // The avatar is only requested when a url is present. A failed load falls back to the same
        // placeholder image.
        if (!TextUtils.isEmpty(questionList.getAvatar())) {
            Picasso.with(this).load(questionList.getAvatar()).placeholder(R.mipmap.load_data_erro).error(R.mipmap.load_data_erro).into((ImageView) ProblemDetailsActivity.this.findViewById(R.id.civ_problem_details_avatar));
        }

        // isLike 1 sets isZan and the liked icon. Any other value counts as not liked.
        if (questionList.getIsLike() == 1) {
            isZan = true;
            Drawable drawable = this.getResources().getDrawable(R.mipmap.zan_click);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mZanTv.setCompoundDrawables(drawable, null, null, null);
        } else {
            isZan = false;
            Drawable drawable = this.getResources().getDrawable(R.mipmap.guanzhu_noclick);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mZanTv.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * The callbacks only show a toast with the platform name for success, failure or cancel. None
     * of them changes screen state.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ProblemDetailsActivity.this,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ProblemDetailsActivity.this,platform + " 分享失败啦",Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ProblemDetailsActivity.this,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shares straight to the given platform without a board. It returns without doing anything
     * while questionList is null, and builds the same link, title and thumbnail as onClick.
     */
    private void share(SHARE_MEDIA media) {

        if (questionList == null) {
            return;
        }
        UMWeb web = new UMWeb("https://apps.app.example/h5/app/share?questionId=" + mQuestionId);
        web.setTitle(questionList.getContent());//标题
        if (questionList.getPhotos() != null && questionList.getPhotos().length > 0) {
            //网络图片
            UMImage image = new UMImage(ProblemDetailsActivity.this, questionList.getPhotos()[0].getUri());
            web.setThumb(image);  //缩略图
        }
        web.setDescription("");//描述
        new ShareAction(ProblemDetailsActivity.this).setPlatform(media).withMedia(web).setCallback(umShareListener).share();


    }

    //页面适配器
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * marray is the raw photos JSON from the detail reply. Each page reads "uri" from it
         * directly instead of from the parsed photos objects.
         */
        private JSONArray marray;

        public MyPagerAdapter(JSONArray array) {
            this.marray = array;
        }

        @Override
        public int getCount() {
            // The reported page count is effectively unlimited, and instantiateItem maps each
            // position onto a real photo with modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        //视图的创建
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            //动态放置资源
            Picasso.with(container.getContext()).load(marray.getJSONObject(position % marray.size()).getString("uri")).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(photoView);
            //将视图加入到容器
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            //返回当前view对象
            return photoView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The pager passes back the PhotoView that instantiateItem returned, so removing it
            // here keeps only the pages near the current one in the container.
            container.removeView((View) object);
        }
    }

}
