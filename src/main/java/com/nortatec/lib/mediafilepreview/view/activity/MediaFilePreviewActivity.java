/*
 * Previews a mixed list of images and videos in a ViewPager whose pages come from a fragment
 * adapter, with a "current/total" page counter. It is launched through start and shares the base
 * activity's intent parsing. A missing or empty list ends in a toast and finish. A click callback
 * that enters full-screen hides the counter, and the next page change shows it again.
 */
package com.nortatec.lib.mediafilepreview.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.mediafilepreview.R;
import com.nortatec.lib.mediafilepreview.adpater.MediaFilePreviewPagerAdapter;
import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.listener.OnConverClickListener;
import com.nortatec.lib.mediafilepreview.view.BasePreviewActivity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 图片|视频预览类，如有特殊需求自行继承 BasePreviewActivity 去实现
 */
public class MediaFilePreviewActivity extends BasePreviewActivity implements OnConverClickListener {

    private TextView mCurPageTv = null;
    private ViewPager mViewPager = null;
    private MediaFilePreviewPagerAdapter mPagerAdpater = null;

    /**
     * Writes the same three extras that the base parseIntent reads; the list is later cast back to
     * ArrayList, so it must be one.
     */
    public static void start(Context context, List<MediaFileInfo> mediaInfoList, int position, String titleStr) {
        if(context == null) return;

        Intent intent = new Intent(context,MediaFilePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mediaInfoList",(Serializable)mediaInfoList);
        bundle.putString("previewTitle",titleStr);
        bundle.putInt("curIndex",position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_media_file_preview;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_bar;
    }

    @Override
    protected int getTitleResId() {
        return R.string.preview_image_video_title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent was parsed in super.onCreate; the early return skips all view setup when
        // there is nothing to show.
        if(mMediaInfoList == null || mMediaInfoList.isEmpty()){
            ToastUtils.shortToast(R.string.preview_empty);
            finish();
            return;
        }
        initView();
        setListener();
        loadViewPager();
    }

    private void initView(){
        mCurPageTv = findViewById(R.id.cur_page_tv);
        mViewPager = findViewById(R.id.view_pager);
        // With one item the counter stays hidden, because no page change ever fires to show it
        // again.
        if(mMediaInfoList.size() == 1){
            mCurPageTv.setVisibility(View.GONE);
        }
    }

    private void setListener(){
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(mMediaInfoList != null && !mMediaInfoList.isEmpty()){
                    // The counter is 1-based: selecting position 0 of 4 items shows "1/4".
                    mCurPageTv.setText((position + 1) + "/" + mMediaInfoList.size());
                    // Brings back the counter that onConverClck hid for full-screen, so a swipe
                    // restores it.
                    if(mCurPageTv != null && !mCurPageTv.isShown()){
                        mCurPageTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void loadViewPager(){
        // Pages are built by the adapter through the activity's support FragmentManager.
        mPagerAdpater = new MediaFilePreviewPagerAdapter(getSupportFragmentManager(), mMediaInfoList);
        mViewPager.setAdapter(mPagerAdpater);
        mViewPager.setCurrentItem(mCurIndex);
        // The counter is written directly for the start page, as on the image screen.
        if(mMediaInfoList != null && mMediaInfoList.size() > 0){
            mCurPageTv.setText((mCurIndex + 1)  + "/" + mMediaInfoList.size());
        }else {
            mCurPageTv.setText("0/0");
        }
    }

    @Override
    public void onConverClck(View view, boolean isFullScreenPreview) {
        // The counter is hidden only when the click forces full-screen; a false flag just toggles
        // the mode and leaves the counter as it is.
        if(isFullScreenPreview){
            if(mCurPageTv != null && mCurPageTv.isShown()){
                mCurPageTv.setVisibility(View.GONE);
            }
        }
        // The flag is passed as isReset: true always enters full-screen, and false toggles.
        switchFullScreenPreview(isFullScreenPreview);
    }
}
