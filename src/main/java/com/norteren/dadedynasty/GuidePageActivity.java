/*
 * Plays a looping raw-resource video behind a ViewPager of splash pages, with indicator icons and
 * buttons that lead to registration or login. The pager holds four real pages, with a copy of the
 * last page in front and a copy of the first page behind. Landing on either copy jumps to its real
 * twin, so swiping and the three-second auto-advance cycle endlessly. The auto-advance loop is
 * armed in onResume and cleared in onPause, so at most one chain of delayed messages runs while
 * the activity is visible.
 */
package com.norteren.dadedynasty;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norteren.dadedynasty.Fragment.SplashFragment;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.view.CustomVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 *第一次进入首页  需要登录注册
 */
public class GuidePageActivity extends FragmentActivity {

    /**
     * After initView this holds six pages: position 0 has INDEX 3, positions 1 to 4 have INDEX 0
     * to 3, and position 5 has INDEX 0.
     */
    private List<SplashFragment> mFragmentList = new ArrayList<SplashFragment>();
    private CustomVideoView videoview;
    private ViewPager mViewPager;
    /**
     * Holds one icon per real page (list size minus the two copies), taken from the first children
     * of the icon layout, which must have at least that many.
     */
    private ImageView[] icons;
    private int mCurrentPage = 0;

    // 每3秒自动翻到下一页
    Handler handler = new Handler() {
        // Each message moves one past the pager's current item and reposts itself, so the loop
        // runs until onPause drops the pending message. Reading getCurrentItem keeps it in step
        // with manual swipes, and reaching position 5 triggers the wrap in onPageSelected.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mCurrentPage = mViewPager.getCurrentItem();
            mCurrentPage++;
            mViewPager.setCurrentItem(mCurrentPage);
            sendEmptyMessageDelayed(0, 3000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_page);
        MainApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoview.start();
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private void initView() {
        videoview = (CustomVideoView) findViewById(R.id.cvv_guide_page_video);
        mViewPager = (ViewPager) findViewById(R.id.vp_guide_page_viewpager);

        String url = "android.resource://" + getPackageName() + "/" + R.raw.loginvideo;
        videoview.setVideoURI(Uri.parse(url));
        // Restarting on completion makes the background video loop.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoview.start();
            }
        });

        SplashFragment f0 = new SplashFragment();
        Bundle data0 = new Bundle();
        data0.putInt("INDEX", 3);
        f0.setArguments(data0);
        mFragmentList.add(f0);

        for (int index = 0; index < 4; index++) {
            SplashFragment f1 = new SplashFragment();
            Bundle data = new Bundle();
            data.putInt("INDEX", index);
            f1.setArguments(data);
            mFragmentList.add(f1);
        }

        SplashFragment f2 = new SplashFragment();
        Bundle data2 = new Bundle();
        data2.putInt("INDEX", 0);
        f2.setArguments(data2);
        mFragmentList.add(f2);

        // 初始化Adapter
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Starts without animation on position 1, the first real page, so the leading copy is
        // never shown first.
        mViewPager.setCurrentItem(1, false);

        initIcon();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Re-enables every icon, then disables only the selected page's icon. (pos + 3) %
                // 4 maps position 1 to icon 0 and position 4 to icon 3, and maps the copies at 0
                // and 5 to icons 3 and 0, the same icons as their twins.
                for (int i = 0; i < mFragmentList.size() - 2; i++) {
                    icons[i].setEnabled(true);
                }
                icons[(pos + 3) % 4].setEnabled(false);

                // Position 5 (above size minus 2, which is 4) jumps to 1, and position 0 jumps to
                // 4. Any other position is reselected as it is, which leaves the page unchanged.
                if (pos > mFragmentList.size() - 2) {
                    mViewPager.setCurrentItem(1);
                } else if (pos < 1) {
                    mViewPager.setCurrentItem(mFragmentList.size() - 2);
                } else {
                    mViewPager.setCurrentItem(pos);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void initIcon() {
        LinearLayout linear = (LinearLayout) findViewById(R.id.ll_guide_page_icon);
        icons = new ImageView[mFragmentList.size() - 2];
        for (int i = 0; i < mFragmentList.size() - 2; i++) {
            icons[i] = (ImageView) linear.getChildAt(i);
            icons[i].setEnabled(true);
            icons[i].setTag(i);
            icons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Icon i owns page i + 1 because position 0 is the leading copy.
                    mViewPager.setCurrentItem((Integer) view.getTag() + 1);
                }
            });
            // Marks icon 0 as selected to match the starting page 1; it runs on every pass but
            // only touches icon 0.
            icons[0].setEnabled(false);
        }
    }

    /**
     * Picks the target screen from the clicked view's id, starts it, then stops the background
     * video.
     */
    public void guidePageClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_guide_page_register:
                intent.setClass(this, RegisterActivity.class);
                break;
            case R.id.btn_guide_page_login:
                intent.setClass(this, LoginActivity.class);
                break;
        }
        startActivity(intent);
        videoview.stopPlayback();
    }

    /**
     * Pages come straight from mFragmentList, so the count and order are exactly that list's.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the pending auto-advance message; onResume posts a fresh one, so pausing and
        // resuming never stacks two loops.
        handler.removeCallbacksAndMessages(null);
    }

}
