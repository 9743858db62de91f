/*
 * Shows one master's profile page: a collapsing header, a two-tab ViewPager holding
 * JadeCarvingFragment and FamousFragment, a swipe refresh layout and a share board.
 * mSwipeRefreshLayout and loadingView are public because the goods fragment drives them. The
 * activity implements CallBack, so the fragment sends it the master name for the title and the
 * parsed details for the header. Those details are kept for sharing, and their detail URL is
 * posted to handler.
 */
package com.norteren.dadedynasty.JadeCarvingMasterDetails;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.MasterDetails;
import com.norteren.dadedynasty.utils.ShareSyntony;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.TopActivity;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.List;

public class JadeCarvingMasterDetailsActivity extends TopActivity implements
        JadeCarvingFragment.CallBack,View.OnClickListener {

    // AppBarLayout 用来实现折叠功能
    public AppBarLayout mAppBarLayout;
    // Tab
    private TabLayout mTab;
    // ViewPager
    private ViewPager mViewPager;
    // PagerAdapter
    private PagerAdapter mPagerAdapter;
    private JadeCarvingFragment mFragment1;
    private FamousFragment mFragment2;
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private Bitmap bitmap;
    /**
     * Must be non-null before details arrive, since sendMasterDetails posts the detail URL to it
     * as Message.obj.
     */
    public Handler handler;
    private MasterDetails mMasterDetails;
    public View loadingView;
    public SwipeRefreshLayout mSwipeRefreshLayout ;
    /**
     * Passed to initTopbar; when 0, back press starts MainActivity before finishing.
     */
    private int intentType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jade_carving_master_details_1);

        // This activity is passed as the View.OnClickListener whose onClick opens the share board.
        initTopbar(this,this,intentType);
        initView();

    }

    private void initView() {

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps both tab pages created, so neither fragment is rebuilt on a tab switch.
        mViewPager.setOffscreenPageLimit(2);
        mTab = (TabLayout)findViewById(R.id.toolbar_tab);
        loadingView = findViewById(R.id.view_loading);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mCollapsingToolbarLayout.setContentScrim(new BitmapDrawable(bitmap));


        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Refresh is allowed only when the app bar is fully expanded at offset 0; at any
                // negative offset, e.g. -50, it is disabled so a downward swipe expands the bar
                // instead.
                if (verticalOffset >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        //初始化Fragment
        initFragment();
    }

    /**
     * The null checks keep existing fragment instances; the pager adapter reads mFragment1 and
     * mFragment2 directly.
     */
    private void initFragment() {

        //实例化子fragment
        if (mFragment1 == null){
            mFragment1 = new JadeCarvingFragment();
        }
        if (mFragment2 == null){
            mFragment2 = new FamousFragment();
        }
        mFragments.add(mFragment1);
        mFragments.add(mFragment2);

        //实例化适配器
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // These two listeners keep tab selection and pager page in step in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTab));
        mTab.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //取得fragment
        @Override
        public Fragment getItem(int position) {
            // Positions past 1 would give null, but getCount limits the pager to 0 and 1.
            return position == 0 ? mFragment1 : position == 1 ? mFragment2 : null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share flows started in onClick receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (intentType == 0){
            startActivity(new Intent(this,MainActivity.class));
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void sendName(String name) {
        // The fragment's master name plus a fixed suffix becomes the top bar title.
        setTvCentent(name+"-玉雕界名家玉雕师");
    }

    @Override
    public void sendMasterDetails(MasterDetails masterDetails) {

        // Kept for onClick; until the first detail reply arrives it is null and sharing does
        // nothing.
        mMasterDetails = masterDetails;

        ((TextView)findViewById(R.id.tv_master_details_name)).setText(masterDetails.getName());
        ((TextView)findViewById(R.id.tv_master_details_intro)).setText(masterDetails.getIntro());
        // The logo is loaded only when present; otherwise the avatar view keeps its current image.
        if (!TextUtils.isEmpty(masterDetails.getLogo())){
            Picasso.with(this).load(masterDetails.getLogo()).error(R.mipmap.load_data_erro).into((CircleImageView)findViewById(R.id.civ_master_details_master_name));
        }
        //通过 handler 发送详情地址
        if (!TextUtils.isEmpty(masterDetails.getDetail())){
            // Message.obtain takes a pooled Message; only obj is set, so the receiving handler
            // sees what 0.
            Message message = Message.obtain();
            message.obj = masterDetails.getDetail();
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);//修改位置
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
        config.setCancelButtonVisibility(true);//是否显示取消按钮

        // The shared web link is the detail URL, titled with the name, with the logo as thumbnail
        // and the intro as description.
        if (mMasterDetails != null){
            UMImage imagelocal = new UMImage(this, mMasterDetails.getLogo());
            UMWeb web = new UMWeb(mMasterDetails.getDetail());
            web.setTitle(mMasterDetails.getName());//标题
            web.setThumb(imagelocal);  //缩略图
            web.setDescription(mMasterDetails.getIntro());//描述
            new ShareAction(this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                    .setCallback(new ShareSyntony(this).umShareListener)
                    .open(config);
        }
    }
}
