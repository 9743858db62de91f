/*
 * Hosts a two-page horizontal pager: page 0 is a video list fragment built from this fragment's
 * arguments, and page 1 is a person fragment. The newInstance overloads pack tag, index, video id,
 * server flag and video list into the arguments bundle. onViewCreated finds the pager, then init
 * reads those values back, builds both pages and installs a 200 ms scroller through reflection.
 * Event-bus actions can jump to page 1 or lock swiping. setViewPagerSelectPage and
 * getCurrentFragmentIndex let callers drive and read the current page.
 */
package com.nortatec.app.svideo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.base.BaseFragment;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.view.ControlViewpager;
import com.nortatec.app.svideo.view.FixedSpeedScroller;
import com.nortatec.lib.basekit.L;
import com.nortatec.lib.basekit.adapter.CommonPagerStateAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *@Description: 视频详情页Tab
 */
public class SmallVideoDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Argument keys shared by newInstance and init; the index is stored under the literal key
     * "index" instead.
     */
    private static final String PARAMS_KEY_TAG = "PARAMS_KEY_TAG";
    private static final String PARAMS_KEY_VIDEO_ID = "PARAMS_KEY_VIDEO_ID";
    private static final String PARAMS_KEY_SERVER = "PARAMS_KEY_SERVER";
    private static final String PARAMS_KEY_DATA = "PARAMS_KEY_DATA";

    ControlViewpager viewPager;
    private List<Fragment> mFragmentList;
    private int index;
    private String videoId;
    private int mTag;
    private boolean isServer;
    private ArrayList<SmallVideoModel> videos;

    /**
     * Passes an empty video id, so init later takes the branch that does not forward the id or the
     * server flag.
     */
    public static SmallVideoDetailFragment newInstance(int tag, int index) {
        return newInstance(tag, index, "");
    }

    /**
     * Supplies isServer false and an empty, non-null video list.
     */
    public static SmallVideoDetailFragment newInstance(int tag, int index, String videoId) {
        return newInstance(tag, index, videoId, false, new ArrayList<SmallVideoModel>());
    }

    /**
     * Everything goes into the arguments bundle so it survives fragment recreation; init reads
     * each value back under the same key.
     */
    public static SmallVideoDetailFragment newInstance(int tag, int index, String videoId, boolean isServer, ArrayList<SmallVideoModel> videoIds) {
        SmallVideoDetailFragment fragment = new SmallVideoDetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt(PARAMS_KEY_TAG, tag);
        args.putString(PARAMS_KEY_VIDEO_ID, videoId);
        args.putBoolean(PARAMS_KEY_SERVER, isServer);
        args.putParcelableArrayList(PARAMS_KEY_DATA, videoIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean regEvent() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout_video_detail;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager must be assigned before init runs, because init sets its adapter and listener.
        viewPager = view.findViewById(R.id.vp_sv_detail);
        init();
    }

    private void init() {
        // Created before the null check, so with no arguments the list stays empty and the pager
        // is left without an adapter.
        mFragmentList = new ArrayList<>();
        if (getArguments() == null) return;
        index = getArguments().getInt("index");
        videoId = getArguments().getString(PARAMS_KEY_VIDEO_ID);
        mTag = getArguments().getInt(PARAMS_KEY_TAG);
        isServer = getArguments().getBoolean(PARAMS_KEY_SERVER);
        videos = getArguments().getParcelableArrayList(PARAMS_KEY_DATA);

        // A non-empty id selects the overload that also takes the id and isServer; with an empty
        // or null id both values are dropped.
        if (!TextUtils.isEmpty(videoId)) {
            mFragmentList.add(SmallVideoDetailListFragment.newInstance(mTag, videoId, index, 0, isServer, videos));
        } else {
            mFragmentList.add(SmallVideoDetailListFragment.newInstance(mTag, index, 0, videos));
        }
        // Order matters: onEventBus jumps to position 1 expecting this person page.
        mFragmentList.add(SmallVideoPersonFragment.newInstance(0));

        // The child fragment manager ties both pages to this fragment's lifecycle.
        CommonPagerStateAdapter mViewPagerAdapter = new CommonPagerStateAdapter(getChildFragmentManager(), mFragmentList);
        viewPager.setAdapter(mViewPagerAdapter);

        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        viewPager.addOnPageChangeListener(this);
        //修改ViewPager滑动速度
        try {
            // Replaces ViewPager's private scroller field; if the field is missing or
            // inaccessible, the exception is logged and the default scroll speed stays.
            Field mFiled = ViewPager.class.getDeclaredField("mScroller");
            mFiled.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(viewPager.getContext(),
                    new AccelerateInterpolator());
            mFiled.set(viewPager, mScroller);
            // Sets the duration to 200 ms on the scroller already installed in the pager.
            mScroller.setmDuration(200);
        } catch (Exception e) {
            L.e("SmallVideoDetailFragment", e.getMessage());
        }
    }

    /**
     * Does nothing before the view exists; the position is checked against the pager's child view
     * count, and the change is animated.
     */
    public void setViewPagerSelectPage(int position) {
        if (viewPager != null) {
            if (position < viewPager.getChildCount()) {
                viewPager.setCurrentItem(position,true);
            }
        }
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        if (event.getAction().equals("EVENT_SV_GO_STORE_DETAIL")) {
            // Shows the person page.
            viewPager.setCurrentItem(1);
        }

        if (event.getAction().equals("EVENT_SV_SET_VIEWPAGER_SCROLL_MODE")) {
            // Only a Boolean payload is acted on; true disables swiping between the two pages and
            // false re-enables it.
            if (event.getData() != null && event.getData() instanceof Boolean) {
                boolean noScroll = (boolean) event.getData();
                viewPager.setNoScroll(noScroll);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns 0 before the view is created, otherwise the pager's current position (0 is the list,
     * 1 the person page).
     */
    public int getCurrentFragmentIndex(){
        if (viewPager == null){
            return 0;
        }
        return viewPager.getCurrentItem();
    }

}
