/*
 * Base full-screen activity for small video details. onCreate calls init(), which subclasses
 * override; here init turns a single "videoData" parcelable into a list and shows a detail
 * fragment in simple_container. mScrollTag picks the fragment type and also drives back handling.
 * With tag 0 and a SmallVideoDetailFragment, back first returns from page 1 to page 0, and
 * otherwise posts an EventBus event instead of closing. Activity results are forwarded to the
 * shared SmallVideoClickDelegate.
 */
package com.nortatec.app.svideo.activity;

import android.content.Intent;
import android.os.Bundle;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.base.BaseActivity;
import com.nortatec.app.svideo.base.BaseFragment;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.app.svideo.fragment.SmallVideoDetailFragment;
import com.nortatec.app.svideo.fragment.SmallVideoDetailListFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.impl.SmallVideoClickDelegate;

import java.util.ArrayList;

public class SmallVideoDetailActivity extends BaseActivity {

    public static final String TAG = "tag";
    public static final String INDEX = "index";
    public static final String ANIM_PARAM = "ANIM_PARAM";
    public static final String PARAM_KEY_IS_SERVER = "isServer";

    /**
     * 1 selects SmallVideoDetailListFragment and any other value selects SmallVideoDetailFragment;
     * subclasses set it inside init before the fragment is chosen.
     */
    protected int mScrollTag = 1;
    protected int mClientTag = 0;
    protected int index = 0;

    protected BaseFragment mVideoListFragment;

    protected ArrayList<SmallVideoModel> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_details;
    }

    protected void init() {
        // 判断是否携带数据
        if (!getIntent().hasExtra("videoData")) {
            // Without this extra there is nothing to show, so the activity closes and no fragment
            // is added.
            finish();
            return;
        }

        // 初始化数据
        boolean isServer = getIntent().getBooleanExtra(PARAM_KEY_IS_SERVER, false);
        String vId = getIntent().getStringExtra("vId");
        // The list is created only if it is absent, and the Intent's model is appended to it.
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        videoList.add(getIntent().getParcelableExtra("videoData"));
        if (mScrollTag == 1) {
            mVideoListFragment = SmallVideoDetailListFragment.newInstance(mClientTag, vId, 0,
                    1, isServer, videoList);
            showFragment(mVideoListFragment);
        } else {
            mVideoListFragment = SmallVideoDetailFragment.newInstance(mClientTag, 0, vId, isServer, videoList);
            showFragment(mVideoListFragment);
        }
    }

    protected void showFragment(BaseFragment fragment) {
        // The fragment's simple class name becomes its tag, so each fragment type gets its own tag
        // in simple_container.
        showFragment(R.id.simple_container, fragment, fragment.getClass().getSimpleName());
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the delegate after the base handling, so results from screens
        // launched by video clicks are handled there.
        SmallVideoClickDelegate.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 详情处于第二页时先返回第一页，否则交由详情页处理返回事件
        if (mScrollTag == 0
                && mVideoListFragment != null
                && mVideoListFragment instanceof SmallVideoDetailFragment) {
            int currentIndex = ((SmallVideoDetailFragment) mVideoListFragment).getCurrentFragmentIndex();
            if (currentIndex == 1) {
                ((SmallVideoDetailFragment) mVideoListFragment).setViewPagerSelectPage(0);
                return;
            }else{
                // At page 0 the event is sent and super.onBackPressed is skipped, so closing is
                // left to whatever handles EVENT_SV_DETAILS_BACK.
                EventBusUtils.sendEvent(new Event<>("EVENT_SV_DETAILS_BACK"));
                return;
            }
        }

        super.onBackPressed();
    }
}
