/*
 * Settings screen whose rows all route through settingClick by view id: account settings,
 * feedback, a confirm dialog for clearing the cache, a version check and logout. The about text
 * shows the installed versionName. Logout is posted on a request queue this activity creates in
 * initView and stops in onDestroy. Its success handler resets the static answer counters in
 * MainActivity, refreshes two fragments and shows the server message. On status "0" it also clears
 * the session and local preferences, logs out of the messaging SDK, closes this screen and
 * broadcasts action_discover with index 0.
 */
package com.norteren.dadedynasty.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.hepeng.checkVersionTask;
import com.norteren.dadedynasty.mainfragment.MyFragment;
import com.norteren.dadedynasty.mainfragment.TreasureFragment;
import com.norteren.dadedynasty.my.setting.FeedbackActivity;
import com.norteren.dadedynasty.my.setting.PersonalSettingActivity;
import com.norteren.dadedynasty.utils.BroadcastUtils;
import com.norteren.dadedynasty.utils.DataCleanManager;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.CustomDialog;
import com.norteren.dadedynasty.view.TopActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

public class SettingActivity extends TopActivity {
    /**
     * Preferences store that is wiped on a successful logout.
     */
    private SPUtils spUtils;
    /**
     * Private to this activity rather than the application's shared queue, so stopping it in
     * onDestroy affects only the logout request.
     */
    private RequestQueue mRequestQueue;
    /**
     * Tag of the logout request, matched in onSucceed.
     */
    private static final int SING_OUT_LOGIN = 19;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        spUtils = SPUtils.getInstance(this);
        initView();
        initTopbar("设置");
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate never reached initView.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Reads versionName from PackageManager for this package; the fallback string is returned only
     * on NameNotFoundException.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return "V1.0.1";
        }
    }

    private void initView() {

        mRequestQueue = NoHttp.newRequestQueue();
        TextView aboutTv = (TextView) findViewById(R.id.tv_setting_about);
        aboutTv.setText("示例商城 " + getVersion() + "\n©2008-2017 示例商城版权所有\n联系电话：400-000-0000");
    }

    /**
     * Branches on the clicked view's id; ids not listed do nothing.
     */
    public void settingClick(View v) throws Exception {
        switch (v.getId()) {
            //账号设置
            case R.id.tv_setting_account_setting:
                startActivity(new Intent(this, PersonalSettingActivity.class));
                break;
            //意见反馈
            case R.id.tv_setting_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            //清除缓存
            case R.id.tv_setting_clear_cache:
                // The dialog is final so both button listeners can dismiss it. The size in its
                // text is computed once, when the dialog opens, and clearing runs only on confirm.
                final CustomDialog dialog = new CustomDialog(SettingActivity.this, R.style.MyDialog, R.layout.tip_delete_dialog);
                dialog.setTitle("清除缓存");
                dialog.setText("共有" + DataCleanManager.getTotalCacheSize(SettingActivity.this) + "图片缓存，确定清除这些缓存吗？");
                dialog.setConfirmBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        DataCleanManager.clearAllCache(SettingActivity.this);
                    }
                }, "确定");
                dialog.setCancelBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, "取消");
                dialog.show();
                break;
            //检查更新
            case R.id.tv_updata:
                new checkVersionTask(this).zuixin("zuixin");
                break;
            //退出登录
            case R.id.btn_setting_logout:
                // The token goes in as a POST field, and nothing local changes until the response
                // arrives.
                Request<String> signOutRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Sign/signOut", RequestMethod.POST);
                signOutRequest.add("user_token", MainApplication.getInstance().getUserToken());
                mRequestQueue.add(SING_OUT_LOGIN, signOutRequest, onResponseListener);
                break;
        }
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The counter reset, fragment refresh and toast run for every response delivered here,
            // whatever its status; only status "0" ends the session.
            switch (what) {
                case SING_OUT_LOGIN:
                    MainActivity.mNewAnswerNum=0;
                    MainActivity.mSelfNewAnswerNum=0;
                    MainActivity.mNewAnswerNum=0;
                    MyFragment myFragment = MyFragment.newInstance("");
                    myFragment.updateData();
                    TreasureFragment treasureFragment = TreasureFragment.newInstance(0);
                    treasureFragment.updateData();
                    String string = response.get();
                    JSONObject jsonObject = JSON.parseObject(string);
                    String status = jsonObject.getString("status");
                    // The server's info.msg is shown for success and failure alike.
                    String msg = jsonObject.getJSONObject("info").getString("msg");
                    Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    if ("0".equals(status)) {
                        // Session state is cleared in the application and in preferences before
                        // the screen closes, so later token reads see the empty value.
                        MainApplication.getInstance().setOnline(false);
                        MainApplication.getInstance().setUserToken("");
                        spUtils.clear();
                        //退出网易云
                        NIMClient.getService(AuthService.class).logout();
                        // finish only schedules closing, so this activity still serves as the
                        // Context for the broadcast below.
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", 0);
                        // The action_discover broadcast carries index 0 in its bundle to its
                        // receivers.
                        BroadcastUtils.sendBroadcast(SettingActivity.this, "com.norteren.dadedynasty.action_discover", bundle);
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
