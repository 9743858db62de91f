/*
 * Shows a swipeable list of images in a ViewPager2 with a "current/total" page counter; start
 * launches it with the list, a start position and a title. The base onCreate reads those extras.
 * This class then finishes with a toast if the list is missing or empty; otherwise it binds the
 * views, registers the page callback and attaches the adapter. The adapter reports cover clicks
 * back through onConverClck, which drives the base full-screen toggle.
 */
package com.nortatec.lib.mediafilepreview.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.mediafilepreview.R;
import com.nortatec.lib.mediafilepreview.adpater.ImagePreviewPagerAdapter;
import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.listener.OnConverClickListener;
import com.nortatec.lib.mediafilepreview.view.BasePreviewActivity;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 图片预览,如有其他需求请继承 BasePreviewActivity 去实现
 */
public class ImagePreviewActivity extends BasePreviewActivity implements OnConverClickListener {

    private TextView mPageTv = null;
    private ViewPager2 mViewPager = null;
    private ImagePreviewPagerAdapter mAdapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_bar;
    }

    @Override
    protected int getTitleResId() {
        return R.string.preview_image_title;
    }


    /**
     * Packs the three extras that parseIntent reads, and a null context does nothing. The list is
     * cast to Serializable here and cast back to ArrayList on the other side, so it must be an
     * ArrayList.
     */
    public static void start(Context context, List<MediaFileInfo> mediaInfoList, int position, String titleStr) {
        if(context == null) return;

        Intent intent = new Intent(context,ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mediaInfoList",(Serializable)mediaInfoList);
        bundle.putString("previewTitle",titleStr);
        bundle.putInt("curIndex",position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already parsed the intent, so the list is known here; returning early
        // keeps the view setup below from running on a finishing activity.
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
        mPageTv = findViewById(R.id.cur_page_tv);
        mViewPager = findViewById(R.id.horizontal_viewpager);
        // A single image needs no page counter.
        if(mMediaInfoList.size() == 1){
            mPageTv.setVisibility(View.GONE);
        }
    }

    private void setListener(){
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(mMediaInfoList != null && !mMediaInfoList.isEmpty()){
                    // The counter is 1-based: selecting position 2 of 5 items shows "3/5".
                    mPageTv.setText((position + 1) + "/" + mMediaInfoList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    private void loadViewPager(){
        mAdapter = new ImagePreviewPagerAdapter(this,mMediaInfoList);
        mAdapter.setOnConverClickListener(this);
        mViewPager.setAdapter(mAdapter);
        // Jumps to the start index without a scroll animation.
        mViewPager.setCurrentItem(mCurIndex,false);
        // The counter is also written directly for the start page, so its text does not depend on
        // a page-selected event firing during setup.
        if(mMediaInfoList != null && mMediaInfoList.size() > 0){
            mPageTv.setText((mCurIndex + 1)  + "/" + mMediaInfoList.size());
        }else {
            mPageTv.setText("0/0");
        }
    }

    @Override
    public void onConverClck(View view, boolean isFullScreenPreview) {
        // The adapter's flag is passed as isReset: true always enters full-screen, and false
        // toggles between full-screen and normal mode.
        switchFullScreenPreview(isFullScreenPreview);
    }

}
