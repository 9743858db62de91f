/*
 * Shows search results for the "text" extra in two tabs, one with TreasureFragment and one with
 * NewsFragment, each given the same term. initView builds the tabs and then calls requestData,
 * which posts the term on the application's shared request queue. The reply sets both tab titles
 * with result counts. A status of 1 hides the tabs and shows the ll_search_nonet panel. Each
 * button on that panel, and a tap on the search field, opens SearchDialogActivity and closes this
 * screen.
 */
package com.norteren.dadedynasty;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.hepeng.SearchDialogActivity;
import com.norteren.dadedynasty.searchfragment.NewsFragment;
import com.norteren.dadedynasty.searchfragment.TreasureFragment;
import com.umeng.socialize.utils.DeviceConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends FragmentActivity implements View.OnClickListener{

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mEditText;
    private List<Fragment> mFragmentLists;

    private MyPagerAdapter mPagerAdapter;
    private LinearLayout ll_search_nonet;
    /**
     * What code for the single search request; onSucceed handles only this value.
     */
    private static final int SERACH = 0X33;
    private Button again_serach;
    private Button chongxin_sousuo;
    /**
     * Kept so that onDestroy can cancel it, because it sits on the application-wide queue rather
     * than one owned by this screen.
     */
    private Request<String> mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21 on, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        setContentView(R.layout.activity_search);
        initView();

    }

    @Override
    protected void onDestroy() {
        if (mRequest != null) {
            mRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Does nothing until initView has made the adapter; the index must be 0 or 1.
     */
    public void setMyTitle(int index,String title){
        if(mPagerAdapter!=null){
            mPagerAdapter.updateTitle(index,title);
        }
    }

    private void initView() {
        // Assumes the launching intent carries extras with "text"; requestData reads the same
        // extra again.
        Bundle bundle = getIntent().getExtras();
        String text = bundle.getString("text");

        mViewPager = (ViewPager) findViewById(R.id.vp_search_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tb_search_tablayout);
        ll_search_nonet = (LinearLayout) findViewById(R.id.ll_search_nonet);
        // Starts in the results state; a status of 1 in the reply switches to the panel.
        ll_search_nonet.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);

        again_serach = (Button) findViewById(R.id.again_serach);
        chongxin_sousuo = (Button) findViewById(R.id.chongxin_sousuo);

        chongxin_sousuo.setOnClickListener(this);
        again_serach.setOnClickListener(this);

        mEditText = (TextView) findViewById(R.id.et_search_edittext);
        mEditText.setText(text);
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the search input screen and closes this one, so a new search
                // replaces it instead of stacking on top.
                Intent intent = new Intent(DeviceConfig.context, SearchDialogActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mFragmentLists = new ArrayList<>();
        // The list order fixes the tab indexes: 0 is goods and 1 is news, matching tabTitles and
        // the updateTitle calls.
        mFragmentLists.add(TreasureFragment.getInstance(text));
        mFragmentLists.add(NewsFragment.getInstance(text));

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentLists);

        mViewPager.setAdapter(mPagerAdapter);

        // TabLayout takes its labels from getPageTitle and reads them again when the adapter
        // reports a change, which is how updateTitle reaches the tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        requestData();
    }

    public void searchClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search_top_left:
                finish();
                break;

        }
    }

    public void Search(View v) {
        Intent intent = new Intent(this, SearchDialogActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.again_serach:
            // Both panel buttons do the same thing.
            case R.id.chongxin_sousuo:
                Intent intent = new Intent(DeviceConfig.context, SearchDialogActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    private void requestData() {

        Request<String> request = NoHttp.createStringRequest("https://api.mall.example/index.php/v1/Search/doSearch.html", RequestMethod.POST);
        Bundle bundle = getIntent().getExtras();

        request.add("so",bundle.getString("text"));

        mRequest = request;
        // The reply comes back to onResponseListener with what set to SERACH.
        MainApplication.getInstance().getRequestQueue().add(SERACH, request, onResponseListener);

    }
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case SERACH:
                    try {
                        JSONObject json = new JSONObject(response.get());

                        // If "info" is absent, an empty object stands in, so both counts are 0.
                        JSONObject joinfo = json.optJSONObject("info");
                        if (joinfo == null) joinfo = new JSONObject();

                        int goodsCount = joinfo.optInt("goodsCount");
                        int articleCount = joinfo.optInt("articleCount");
                        // For status 1 the panel replaces the tabs, but the titles below are still
                        // updated.
                        int status = json.optInt("status");
                        if(status==1){
                            ll_search_nonet.setVisibility(View.VISIBLE);
                            mTabLayout.setVisibility(View.GONE);
                            mViewPager.setVisibility(View.GONE);
                        }
                        // For example, a goodsCount of 12 gives the title "宝贝【12】".
                        mPagerAdapter.updateTitle(0,"宝贝【"+goodsCount+"】");
                        mPagerAdapter.updateTitle(1,"资讯【"+articleCount+"】");

                    } catch (Exception e) {
                        // A body that is not valid JSON is only logged; the titles keep their
                        // plain labels.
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

        }
    };
    class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * One array per adapter, starting with plain labels, which updateTitle overwrites in
         * place.
         */
        private String[] tabTitles = new String[]{"宝贝", "资讯"};

        private List<Fragment> mFragmentLists;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragmentLists = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentLists.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentLists.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 is outside this two-entry array.
            return tabTitles[position];
        }

        public void updateTitle(int index,String title){
            tabTitles[index] = title;
            // Tells the pager its data changed, so the tabs read the new title.
            notifyDataSetChanged();
        }
    }
}
