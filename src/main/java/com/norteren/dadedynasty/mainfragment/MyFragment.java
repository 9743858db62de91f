/*
 * Builds the "my" profile tab: it inflates the layout, routes taps to settings, profile,
 * footprint, collection, voucher, treasure-answer and web-page screens, and shows badge counts
 * taken from static counters on MainActivity. Each resume posts a member-info request, and the
 * shared onResponseListener picks the branch by the request's what code to refresh the app-wide
 * user fields, nickname and avatar. The service and message taps depend on the NIM login status.
 * When logged in they switch MainActivity to tab 1, or start a random service lookup; otherwise
 * they first log in or register through AutoReplayRequestHttp and run the same step from a
 * callback.
 */
package com.norteren.dadedynasty.mainfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.CollectActivity;
import com.norteren.dadedynasty.FootPrintActivity;
import com.norteren.dadedynasty.H5WebViewActivity;
import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.my.RedCardVoucherActivity;
import com.norteren.dadedynasty.my.SettingActivity;
import com.norteren.dadedynasty.my.setting.PersonalSettingActivity;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.publicClass.ServiceCallBack;
import com.norteren.dadedynasty.treasurefragment.TreasureToAnswerActivity;
import com.norteren.dadedynasty.utils.PhoneNumberVerify;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.BadgeView;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.Utils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;

public class MyFragment extends Fragment implements View.OnClickListener{
    /**
     * Puts content into the arguments bundle under "ARGS", which the framework keeps when it
     * re-creates the fragment.
     */
    public static MyFragment newInstance(String content) {

        Bundle bundle = new Bundle();
        bundle.putString("ARGS", content);
        MyFragment fragment = new MyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private View view;
    private SPUtils spUtils;
    private RelativeLayout messageRl;
    private TextView mNickNameTv;
    private BGABadgeTextView treasureDivisionTv;
    private CircleImageView mPhotoCiv;
    private static final  int MY_AD = 3648;
    /**
     * Request codes passed as NoHttp's what value; onSucceed switches on them to tell which queued
     * request has finished.
     */
    private static final int USER_INFO = 18;
    public static final int YUNXIN_REGISTER = 653;
    /**
     * Badge attached to tvRedCard in initView; it shows MainActivity.redUnusedNum and stays hidden
     * while that count is zero.
     */
    private BadgeView badgeViewRedCard;
    private ImageView service;
    private LinearLayout LL_img;
    private TextView tvMessage;
    private TextView tvRedCard;
    private BadgeView badgeView;
    /**
     * Does the NIM register, login and random-service steps for the click handlers; each service
     * or message tap replaces its callback before it starts a login.
     */
    private AutoReplayRequestHttp autoReplay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root while it is inflated; the framework attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_my, null);
        // spUtils and autoReplay must exist before initView, because the click handlers it wires
        // read both of them.
        spUtils = SPUtils.getInstance(getActivity());
        autoReplay = new AutoReplayRequestHttp(getActivity());
        initView();
        initWindow();
        return view;
    }

    private void initWindow() {
        // The draw-system-bar-backgrounds flag is needed for setStatusBarColor to take effect. It
        // changes the host activity's window, so the colour stays when other tabs are shown unless
        // they set their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFF05160E);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the profile each time the tab returns to the foreground, for example after
        // coming back from PersonalSettingActivity.
        getData();

    }

    /**
     * Public refresh for the host activity, reading MainActivity's static counters. The null check
     * is needed because treasureDivisionTv is only assigned in initView, so a call before
     * onCreateView must not touch it.
     */
    public void updateData() {
        setBadgeViewRedCard();
        setDataNum( MainActivity.mNewAnswerNum, MainActivity.mToAnswerNum);
        if (treasureDivisionTv != null) {
            // The treasure-answer entry is shown only when the application flag says the user has
            // that role; otherwise it is removed from layout with GONE.
            if (MainApplication.getInstance().getIsTreasureDivision()) {
                treasureDivisionTv.setVisibility(View.VISIBLE);
            } else {
                treasureDivisionTv.setVisibility(View.GONE);
            }
        }
    }


    private void initView() {
        mPhotoCiv = (CircleImageView) view.findViewById(R.id.civ_myfragment_photo);

        messageRl = (RelativeLayout) view.findViewById(R.id.rl_my_message);
        mNickNameTv = (TextView) view.findViewById(R.id.tv_myfragment_nickname);
        service = (ImageView) view.findViewById(R.id.service);
        tvMessage = (TextView) view.findViewById(R.id.textView2);
        tvRedCard = (TextView) view.findViewById(R.id.tv_my_red_card);
        LL_img = (LinearLayout) view.findViewById(R.id.LL_img);
        treasureDivisionTv = (BGABadgeTextView) view.findViewById(R.id.tv_my_treasure_division);
        view.findViewById(R.id.iv_my_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_my_personal_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_my_footprint).setOnClickListener(this);
        view.findViewById(R.id.rl_my_collect).setOnClickListener(this);
        view.findViewById(R.id.rl_my_red_card).setOnClickListener(this);
        view.findViewById(R.id.rl_my_message).setOnClickListener(this);
        view.findViewById(R.id.tv_my_contact_us).setOnClickListener(this);
        view.findViewById(R.id.tv_my_address).setOnClickListener(this);
        view.findViewById(R.id.tv_my_treasure_division).setOnClickListener(this);
        view.findViewById(R.id.tv_my_recommend_to_friends).setOnClickListener(this);
        view.findViewById(R.id.tv_my_about_us).setOnClickListener(this);
        messageRl.setOnClickListener(this);
        mPhotoCiv.setOnClickListener(this);
        service.setOnClickListener(this);


        // show() attaches the badge to its target view and setVisibility(GONE) hides it at once.
        // It therefore sits in the layout, 25dp from the left edge, and stays invisible until a
        // count makes it visible.
        badgeView = new BadgeView(getActivity(), tvMessage);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(12);
        badgeView.setBadgeMargin(Utils.dp2px(25), 0);
        badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        badgeView.show();
        badgeView.setVisibility(View.GONE);
        // Same setup for the red-card badge, with a 30dp left margin so it clears the longer
        // label.
        badgeViewRedCard = new BadgeView(getActivity(), tvRedCard);
        badgeViewRedCard.setTextColor(Color.WHITE);
        badgeViewRedCard.setTextSize(12);
        badgeViewRedCard.setBadgeMargin(Utils.dp2px(30), 0);
        badgeViewRedCard.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
        badgeViewRedCard.show();
        badgeViewRedCard.setVisibility(View.GONE);
    }

    private void setDataNum(int newAnswerNum, int toAnswerNum) {

        if (treasureDivisionTv != null) {
            // A positive count becomes the badge text, so 3 shows "3". Zero or a negative count
            // removes the badge from treasureDivisionTv.
            if (toAnswerNum > 0) {
                treasureDivisionTv.showTextBadge(toAnswerNum + "");
            } else {
                treasureDivisionTv.hiddenBadge();

            }
        }
    }

    private void setBadgeViewRedCard() {
        if (badgeViewRedCard != null) {
            // Same rule for unused red cards: a count of 2 sets the text "2" and makes the badge
            // visible, and 0 hides it.
            if (MainActivity.redUnusedNum > 0) {
                badgeViewRedCard.setText(MainActivity.redUnusedNum + "");
                badgeViewRedCard.setVisibility(View.VISIBLE);
            } else {
                badgeViewRedCard.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service:
                // Sends a "kefu" analytics event tagged with a "type" value, so service taps from
                // this tab are counted apart from other entry points.
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("type", "我的");
                MobclickAgent.onEvent(getActivity(), "kefu", map);
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    // An empty "Last_Time" preference sends the user to a randomly chosen service
                    // contact. Otherwise the chat tab opens, on the assumption that an earlier
                    // conversation exists.
                    if(TextUtils.isEmpty(spUtils.getString1("Last_Time",""))){
                        autoReplay.RandomServiceList("");
                    }else{
                        MainActivity main = (MainActivity) getActivity();
                        // Checking radio button 1, calling onTabSelected(1) and setting
                        // currentItem keep the radio group, the visible page and MainActivity's
                        // index in step. Skipping any one of them leaves the tab bar out of line
                        // with the page.
                        RadioButton rd = (RadioButton) main.mRadioGroup.getChildAt(1);
                        rd.setChecked(true);
                        main.onTabSelected(1);
                        main.currentItem = 1;
                    }
                } else if (NIMClient.getStatus() == StatusCode.UNLOGIN || NIMClient.getStatus() == StatusCode.KICKOUT) {
                    String account = spUtils.getString1("xunxin_account", "");
                    String token = spUtils.getString1("yunxin_passward", "");
                    // The callback is set before register or doLogin starts, so when the login
                    // finishes, LoginService runs the same Last_Time branch as the logged-in case.
                    autoReplay.setCallBack(new ServiceCallBack() {
                        @Override
                        public void LoginService() {
                            if(TextUtils.isEmpty(spUtils.getString1("Last_Time",""))){
                                autoReplay.RandomServiceList("");
                            }else{
                                MainActivity main = (MainActivity) getActivity();
                                RadioButton rd = (RadioButton) main.mRadioGroup.getChildAt(1);
                                rd.setChecked(true);
                                main.onTabSelected(1);
                                main.currentItem = 1;
                            }
                        }
                    });
                    // Missing stored credentials lead to a registration with the user's token,
                    // which is meant to yield an account and token. If both are present, they are
                    // used to log in directly.
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
                        autoReplay.register(MainApplication.getInstance().getUserToken());
                    } else {
                        autoReplay.doLogin(account,token);
                    }
                }
                break;
            case R.id.iv_my_setting:
                Intent intentSetting = new Intent(getActivity(), SettingActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.civ_myfragment_photo:
                Intent intent = new Intent(getActivity(), PersonalSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_message:
                // Unlike the service button, the message entry always opens the chat tab, both
                // when already logged in and from the login callback, and never does a random
                // service lookup.
                if (NIMClient.getStatus() == StatusCode.LOGINED) {
                    MainActivity main = (MainActivity) getActivity();
                    RadioButton rd = (RadioButton) main.mRadioGroup.getChildAt(1);
                    rd.setChecked(true);
                    main.onTabSelected(1);
                    main.currentItem = 1;
                } else if (NIMClient.getStatus() == StatusCode.UNLOGIN || NIMClient.getStatus() == StatusCode.KICKOUT) {

                    String account = spUtils.getString1("xunxin_account", "");
                    String token = spUtils.getString1("yunxin_passward", "");
                    autoReplay.setCallBack(new ServiceCallBack() {
                        @Override
                        public void LoginService() {
                            MainActivity main = (MainActivity) getActivity();
                            RadioButton rd = (RadioButton) main.mRadioGroup.getChildAt(1);
                            rd.setChecked(true);
                            main.onTabSelected(1);
                            main.currentItem = 1;
                        }
                    });
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
                        autoReplay.register(MainApplication.getInstance().getUserToken());
                    } else {
                        autoReplay.doLogin(account,token);
                    }
                }
                break;

            case R.id.rl_my_red_card:
                Intent redCardIntent = new Intent(getActivity(), RedCardVoucherActivity.class);
                // Hands the voucher screen the card count held in MainActivity's static field at
                // the moment of the tap, not a fresh value.
                redCardIntent.putExtra("redCardNum", MainActivity.redCardNum);
                startActivity(redCardIntent);
                break;
            case R.id.rl_my_footprint:
                Intent footIntent = new Intent(getActivity(), FootPrintActivity.class);
                startActivity(footIntent);
                break;
            case R.id.rl_my_collect:

                Intent collectIntent = new Intent(getActivity(), CollectActivity.class);
                startActivity(collectIntent);
                break;

            case R.id.tv_my_treasure_division:
                Intent intentTD = new Intent(getActivity(), TreasureToAnswerActivity.class);
                startActivity(intentTD);
                break;
            case R.id.tv_my_recommend_to_friends:
                // H5WebViewActivity loads the page passed in the "URL" extra. The contact and
                // address entries open the about page with different page query values.
                Intent recommendToFriends = new Intent(getActivity(), H5WebViewActivity.class);
                recommendToFriends.putExtra("URL","https://apps.shop.example/H5/App/introduce.html");
                startActivity(recommendToFriends);
                break;
            case R.id.tv_my_about_us:
                Intent aboutUsIntent = new Intent(getActivity(), H5WebViewActivity.class);
                aboutUsIntent.putExtra("URL","https://apps.shop.example/About/index.html");
                startActivity(aboutUsIntent);
                break;
            case R.id.tv_my_contact_us:
                Intent contactUsIntent = new Intent(getActivity(), H5WebViewActivity.class);
                contactUsIntent.putExtra("URL","https://apps.shop.example/About/index.html?page=8");
                startActivity(contactUsIntent);
                break;
            case R.id.tv_my_address:
                Intent addressIntent = new Intent(getActivity(),H5WebViewActivity.class);
                addressIntent.putExtra("URL","https://apps.shop.example/About/index.html?page=6");
                startActivity(addressIntent);
                break;
        }

    }

    /**
     * One listener serves both request codes. onStart, onFailed and onFinish are empty, so a
     * failed member-info request leaves the nickname and avatar already on screen.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            switch (what) {

                case USER_INFO://个人信息
                    String result = response.get();
                    JSONObject jsonObject = JSON.parseObject(result);
                    String status = jsonObject.getString("status");
                    // Only status "0" is treated as success. The user fields are then written to
                    // the MainApplication singleton, where getData's offline branch and other
                    // screens read them.
                    if ("0".equals(status)) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONObject data = info.getJSONObject("data");
                        MainApplication.getInstance().setUserId(data.getString("user_id"));
                        MainApplication.getInstance().setPhone(data.getString("phone"));
                        MainApplication.getInstance().setNickName(data.getString("nickname"));
                        MainApplication.getInstance().setAvatar(data.getString("avatar"));
                        mNickNameTv.setText(data.getString("nickname"));
                        // With an empty avatar the current image stays. Otherwise Picasso loads it
                        // and shows load_data_erro while it loads and if it fails.
                        if (!TextUtils.isEmpty(data.getString("avatar"))) {
                            Picasso.with(getActivity()).load(data.getString("avatar")).
                                    error(R.mipmap.load_data_erro).placeholder(R.mipmap.load_data_erro).into(mPhotoCiv);
                        }
                    }
                    break;

                case YUNXIN_REGISTER:
                    // Reads accid and token from the registration reply's data object and stores
                    // them under the same preference keys the click handlers read. The next tap
                    // can then log in without registering again, and this call logs in right away.
                    JSONObject obj = JSON.parseObject(response.get());
                    String user = obj.getJSONObject("data").getString("accid");
                    String passward = obj.getJSONObject("data").getString("token");
                    spUtils.putString1("xunxin_account",user);
                    spUtils.putString1("yunxin_passward",passward);
                    doLogin(user,passward);
                    break;


                default:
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
     * Posts the user token to the IM user-creation endpoint; its reply arrives in onSucceed under
     * YUNXIN_REGISTER.
     */
    private void register(String token) {
        String url = "https://webim.shop.example/index.php/web/Im/CreateUser.html";
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add("user_token", token);
        MainApplication.getInstance().getRequestQueue().add(YUNXIN_REGISTER, request, onResponseListener);
    }

    /**
     * Static, so every instance of this fragment passes the same observer object to
     * observeLoginSyncDataStatus.
     */
    private static final Observer<LoginSyncStatus> statusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
        }
    };

    /**
     * Logs in to NIM with the given account and token. On success it registers the sync observer,
     * sets the NimUIKit account, then runs the same Last_Time branch as the service button. A
     * failure code or an exception only shows a toast.
     */
    public void doLogin(final String username, String passward) {
        LoginInfo loginInfo = new LoginInfo(username, passward);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                        // Registers for login sync status; the one observer is registered once.
                        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(statusObserver, true);

                        NimUIKit.setAccount(username);

                        if(TextUtils.isEmpty(spUtils.getString1("Last_Time",""))){
                            autoReplay.RandomServiceList("");
                        }else{
                            MainActivity main = (MainActivity) getActivity();
                            RadioButton rd = (RadioButton) main.mRadioGroup.getChildAt(1);
                            rd.setChecked(true);
                            main.onTabSelected(1);
                            main.currentItem = 1;
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(getActivity(),"暂时无法进入客服，请稍后重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(getActivity(),"客服登录异常",Toast.LENGTH_SHORT).show();
                    }
                };

        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(callback);
    }

    /*
     *获取用户数据
     */
    public void getData() {

        // With a network connection this posts the member-info request, and the result is applied
        // in the USER_INFO branch. Offline it falls back to the nickname cached on
        // MainApplication, leaving the avatar as it is.
        if (PhoneNumberVerify.isNetworkAvailable(getActivity())) {
            String url = "https://api.shop.example/index.php/v1/Member/memberInfo";
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
            request.add("user_token", MainApplication.getInstance().getUserToken());
            MainApplication.getInstance().getRequestQueue().add(USER_INFO, request, onResponseListener);
        } else {
            mNickNameTv.setText(MainApplication.getInstance().getNickName());

        }

    }




}
