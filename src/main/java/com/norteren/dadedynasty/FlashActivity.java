/*
 * Runs a full-screen swipe-through of four bundled images before the main screen. initView builds
 * one ImageView per resource in flash, and the pager adapter adds and removes those prebuilt views
 * instead of creating new ones. A page listener shows the tip button only on the last page.
 * Tapping the button opens MainActivity, closes this screen and tells the application that the
 * first run is over.
 */
package com.norteren.dadedynasty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.norteren.dadedynasty.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class FlashActivity extends Activity {
    private ViewPager mViewPager;
    private Button mTipBtn;
    private List<ImageView> mList;
    /**
     * Image resources in page order. Their count sets the number of pages and which index counts
     * as the last.
     */
    private int[] flash = {
            R.mipmap.flash1,
            R.mipmap.flash2,
            R.mipmap.flash3,
            R.mipmap.flash4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView comes after requestWindowFeature and the fullscreen flag because window
        // features must be requested before content is added.
        setContentView(R.layout.activity_flash);
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_flash_viewpager);
        mTipBtn = (Button) findViewById(R.id.btn_flash_tip);
        mList = new ArrayList<ImageView>();
        for (int i = 0; i < flash.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(flash[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mList.add(imageView);
        }
        //设值
        mViewPager.setAdapter(new MyViewPagerAdtapter());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With four images the last index is 3, so the button shows only on the fourth
                // page and hides again when the user swipes back.
                if (position == mList.size() - 1) {
                    mTipBtn.setVisibility(View.VISIBLE);
                } else {
                    mTipBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mTipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the main screen and finishes this one so Back does not return here, then
                // records through the application that the intro has been seen.
                startActivity(new Intent(FlashActivity.this, MainActivity.class));
                FlashActivity.this.finish();
                MainApplication.getInstance().setNotFirstRun();
            }
        });
    }

    /**
     * instantiateItem adds the prebuilt ImageView for the position and returns that same view as
     * the page key, which is why isViewFromObject compares by identity. destroyItem removes the
     * view so it can be added again later.
     */
    class MyViewPagerAdtapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
