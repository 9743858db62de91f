/*
 * Shows one jewellery appraiser's profile and hot questions, and opens a chat with that
 * appraiser's service account. After the first layout, and on each pull-to-refresh, getData posts
 * the appraiser id; onSucceed parses the reply, refills the question adapter and passes header
 * fields to setData. setData fills the name, avatar and title, and stores the intro text in
 * introTv's tag; shrink and expand switch it between a cut-down and a full form. The contact
 * button relies on mServiceId from a successful load and takes one of three paths: chat directly,
 * log in to the IM SDK first, or send the user to LoginActivity and continue in onActivityResult.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.LoginActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.QuestionList;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.publicClass.ServiceCallBack;
import com.norteren.dadedynasty.utils.MyImageSpan;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.TopActivity;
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
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 珠宝品鉴师详情页
 */

public class TreasureDivisionDetailsActivity extends TopActivity implements View.OnClickListener {

    /**
     * Request code passed with the queued request so the shared listener can tell which reply
     * arrived.
     */
    private static final int APPRAISER_INFO = 0x00063;
    /**
     * Read from the "APPRAISER_ID" intent extra, falling back to 1, and posted as appraiserId on
     * every load.
     */
    private int mAppraiserId;
    private SwipeRefreshLayout mRefresh;
    private ListView mListView;
    private ProblemDetailsMoreAdapter mListViewAdapter;
    /**
     * Never assigned in this class, so every chat is started with a null customization.
     */
    private SessionCustomization customization=null;
    private SPUtils spUtils;
    /**
     * Both are filled only by a successful load; mServiceId stays null until then, which disables
     * the contact button.
     */
    private String appraiseName,mServiceId;
    private AutoReplayRequestHttp autoReplay;
    /**
     * Shared by every request this screen queues; callbacks are routed by the request code in
     * what.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case APPRAISER_INFO:
                    mRefresh.setRefreshing(false);
                    String json = response.get();
                    Log.e("appraiser", json);
                    JSONObject result = JSON.parseObject(json);
                    // Everything below needs status 1 and a non-null data object; otherwise the
                    // screen keeps whatever it showed before.
                    int status = result.getInteger("status");
                    JSONObject object = result.getJSONObject("data");
                    if (status == 1 && object != null) {
                        JSONObject appraiser = object.getJSONObject("appraiseInfo");
                        Map<String, String> map = new HashMap<>();
                        appraiseName = appraiser.getString("realName");
                        map.put("appraiserId", appraiser.getString("appraiserId"));
                        map.put("avatar", appraiser.getString("avatar"));
                        map.put("realName", appraiser.getString("realName"));
                        map.put("about", appraiser.getString("about"));
                        mServiceId=appraiser.getString("serviceId");
                        // The list is only replaced when hotQuestions has at least one entry, so
                        // an empty or missing array leaves the previous questions visible.
                        JSONArray questions = object.getJSONArray("hotQuestions");
                        if (questions != null && questions.size() > 0) {
                            List<QuestionList> queList = new ArrayList<>();
                            for (int i = 0; i < questions.size(); i++) {
                                JSONObject question = questions.getJSONObject(i);
                                QuestionList que = new QuestionList();
                                que.setId(question.getInteger("questionId"));
                                que.setContent(question.getString("content"));
                                que.setAnswerNum(question.getInteger("answerNum"));
                                JSONArray photosList = question.getJSONArray("photos");
                                // Photos are set only for a non-empty array; a question without
                                // photos keeps the bean's default.
                                if (photosList != null && photosList.size() > 0) {
                                    photos[] photos = new photos[photosList.size()];
                                    for (int j = 0; j < photosList.size(); j++) {
                                        photos[j]= JSON.toJavaObject(photosList.getJSONObject(j),photos.class);
                                    }
                                    que.setPhotos(photos);
                                }
                                queList.add(que);
                            }
                            // remove() is called first, then the whole new list goes to addAll in
                            // one call.
                            mListViewAdapter.remove();
                            mListViewAdapter.addAll(queList);
                        }
                        // Runs whether or not questions were found, so the header is refreshed on
                        // every successful reply.
                        setData(map);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mRefresh.setRefreshing(false);
        }

        @Override
        public void onFinish(int what) {
            // onFinish also stops the spinner, so it is stopped after both success and failure.
            mRefresh.setRefreshing(false);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure_division_details);
        initTopbar("星河珠宝品鉴师");
        // initView must run before listener, because listener works on mRefresh, which initView
        // looks up.
        initView();
        listener();
    }


    private void listener() {
        mRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Starts the first load only after the layout pass, so the spinner can be shown on a
        // laid-out view.
        mRefresh.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself at once, so later layout passes do not
                        // trigger more loads.
                        mRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mRefresh.setRefreshing(true);
                        getData();
                    }
                });

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefresh.setRefreshing(true);
                getData();
            }
        });
    }

    private void initView() {
        spUtils=SPUtils.getInstance(this);
        autoReplay = new AutoReplayRequestHttp(this);
        mAppraiserId = getIntent().getIntExtra("APPRAISER_ID", 1);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_treasure_division_details_refresh);
        mListView = (ListView) findViewById(R.id.lv_treasure_division_deails_listview);
        findViewById(R.id.ib_treasure_idvision_details_contact).setOnClickListener(this);

        mListViewAdapter = new ProblemDetailsMoreAdapter(this);
        mListView.setAdapter(mListViewAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Logs an analytics event, then does nothing until a load has supplied a service id.
            case R.id.ib_treasure_idvision_details_contact:
                HashMap<String,String> map = new HashMap<>();
                map.put("type","我的");
                MobclickAgent.onEvent(this,"kefu",map);
                if (!TextUtils.isEmpty(mServiceId)){
                    // If the user is offline, the else branch opens the login screen. If the IM
                    // SDK is logged in, the chat opens at once. If it is logged out or kicked out,
                    // the same steps wait until login. Any other SDK status does nothing.
                    if (MainApplication.getInstance().isOnline()){
                        if (NIMClient.getStatus()==StatusCode.LOGINED){
                            // Fetches the service account's profile with no callback, before the
                            // chat screen opens.
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(mServiceId,null);
                            MyP2PMessageActivity.start(this, mServiceId, customization,null);
                            // The message body is empty; only the push text carries the greeting
                            // with the appraiser's name.
                            IMMessage textMessage = MessageBuilder.createTextMessage(mServiceId, SessionTypeEnum.P2P, "");
                            textMessage.setPushContent("鉴宝师"+appraiseName+"您好!");
                            NIMClient.getService(MsgService.class).sendMessage(textMessage, true);
                            autoReplay.AutoReplay(mServiceId);
                            // Stores the service id under "Last_Time" in preferences.
                            spUtils.putString1("Last_Time",mServiceId);
                        }else if (NIMClient.getStatus()==StatusCode.UNLOGIN||NIMClient.getStatus()==StatusCode.KICKOUT){
                            // The keys are read exactly as spelled here; a missing value gives "",
                            // which selects register over doLogin below.
                            String account = spUtils.getString1("xunxin_account", "");
                            String passward = spUtils.getString1("yunxin_passward", "");
                            // The callback is installed before doLogin or register is called, so
                            // it is already in place when either call starts.
                            autoReplay.setCallBack(new ServiceCallBack() {
                                @Override
                                public void LoginService() {
                                    NimUserInfoCache.getInstance().getUserInfoFromRemote(mServiceId,null);
                                    MyP2PMessageActivity.start(TreasureDivisionDetailsActivity.this, mServiceId, customization,null);
                                    IMMessage textMessage = MessageBuilder.createTextMessage(mServiceId, SessionTypeEnum.P2P, null);
                                    textMessage.setPushContent("鉴宝师:"+appraiseName+"您好");
                                    NIMClient.getService(MsgService.class).sendMessage(textMessage, true);
                                    autoReplay.AutoReplay(mServiceId);
                                    spUtils.putString1("Last_Time",mServiceId);
                                }
                            });
                            // Uses stored IM credentials when both are present; otherwise
                            // registers with the app's user token.
                            if (!TextUtils.isEmpty(account)&&!TextUtils.isEmpty(passward)){
                                autoReplay.doLogin(account,passward);
                            }else {
                                autoReplay.register(MainApplication.getInstance().getUserToken());
                            }
                        }
                    }else {
                        // Type 0 is passed to the login screen, and the 0x665 request code is
                        // matched in onActivityResult.
                        Intent logoinToService = new Intent(this, LoginActivity.class);
                        logoinToService.putExtra("type",0);
                        startActivityForResult(logoinToService,0x665);
                    }

                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0x665:
                // After a successful login this opens the chat, triggers the auto-reply and stores
                // "Last_Time". Unlike onClick, it sends no greeting message.
                if (resultCode==RESULT_OK){
                    NimUserInfoCache.getInstance().getUserInfoFromRemote(mServiceId,null);
                    MyP2PMessageActivity.start(this, mServiceId, customization,null);
                    autoReplay.AutoReplay(mServiceId);
                    spUtils.putString1("Last_Time",mServiceId);
                }
                break;
        }
    }

    private void getData() {
        String url = "https://api.shop.example/index.php/v2/User/appraiserInfo";
        // POST with one parameter, appraiserId.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add("appraiserId", mAppraiserId);
        MainApplication.getInstance().getRequestQueue().add(APPRAISER_INFO, request, onResponseListener);
    }

    /**
     * 设置列表头信息
     *
     * @param map
     */
    private void setData(Map<String, String> map) {
        // The header is filled only when an avatar URL is present; without one the name, intro and
        // title keep their layout defaults.
        if (!TextUtils.isEmpty(map.get("avatar"))){
            TextView tv_nickname = (TextView) findViewById(R.id.tv_treasure_division_details_nickname);
            tv_nickname.setText(map.get("realName"));

            introTv = (TextView) findViewById(R.id.tv_treasure_division_details_intro);
            // A LinkMovementMethod is needed for clicks on the MyUrlSpan links in the intro to
            // reach their onClick.
            introTv.setMovementMethod(LinkMovementMethod.getInstance());
            // Posted so that shrink runs after introTv is measured, since it needs the view's
            // width. A null intro is stored as "".
            introTv.post(new Runnable() {
                @Override
                public void run() {
                    String description = map.get("about");
                    introTv.setTag(description == null ? "" : description);
                    shrink();
                }
            });
            ((TextView) findViewById(R.id.top_center)).setText(map.get("realName")+"-"+"星河珠宝品鉴师");
            ImageView iv_photo = (ImageView) findViewById(R.id.civ_treasure_division_details_photo);
            // The same image is shown while loading and when loading fails.
            Picasso.with(this).load(map.get("avatar")).placeholder(R.mipmap.load_data_erro).error(R.mipmap.load_data_erro).into(iv_photo);
        }

    }

    /**
     * 显示“展开>”
     */
    private TextView introTv;

    /**
     * Treats width / textSize as the characters per line and allows three lines. For example,
     * width 1000 px and text size 40 px give 25 per line and a limit of 75; a 100-character intro
     * is cut to 69 characters, then "...", an arrow image and the "展开" link are appended. Text
     * within the limit is shown whole with no link.
     */
    private void shrink() {
        String des = (String) introTv.getTag();
        int width = introTv.getMeasuredWidth();
        int textCount = (int) (width / introTv.getTextSize());
        if (textCount * 3 >= des.length()) {
            introTv.setText(des);
        } else {
            int endPosition = textCount * 3 - 6;
            introTv.setText(des.substring(0, endPosition));
            introTv.append("...");
            String eexpand = "图标展开";
            SpannableString span = new SpannableString(eexpand);
            MyUrlSpan urlSpan = new MyUrlSpan(eexpand);
            // Only the last two characters carry the link; the first two are drawn by MyImageSpan
            // with the right_add_more image.
            span.setSpan(urlSpan, 2, eexpand.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            MyImageSpan myImageSpan = new MyImageSpan(this, R.mipmap.right_add_more);
            span.setSpan(myImageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            introTv.append(span);
        }
    }

    /**
     * 显示“<<收起”
     */
    private void expand() {
        // Shows the full text from the tag, followed by a "收起" link that switches back to the
        // shortened form.
        String des = (String) introTv.getTag();
        introTv.setText(des);
        String eexpand = "收起";
        SpannableString span = new SpannableString(eexpand);
        MyUrlSpan urlSpan = new MyUrlSpan(eexpand);
        span.setSpan(urlSpan, 0, eexpand.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        introTv.append(span);
    }

    /**
     * A URLSpan whose onClick only toggles the intro; it does not open its URL.
     */
    @SuppressLint("ParcelCreator")
    class MyUrlSpan extends URLSpan {
        public MyUrlSpan(String url) {
            super(url);
        }

        public void onClick(View widget) {
            TextView textView = (TextView) widget;
            String string = textView.getText().toString();
            // The shortened form ends with "展开" and the expanded form ends with "收起", so the end
            // of the current text decides which way to switch.
            boolean isExpand = string.endsWith("展开");
            if (isExpand) {
                expand();
            } else {
                shrink();
            }
            widget.clearFocus();
        }

        public void updateDrawState(TextPaint ds) {
            // Draws both links in a fixed blue with an underline.
            ds.setColor(Color.parseColor("#2e6ca5"));
            ds.setUnderlineText(true);//设置超链接下划线
        }
    }
}
