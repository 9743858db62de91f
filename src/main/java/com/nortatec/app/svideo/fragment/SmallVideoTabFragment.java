/*
 * Builds the short-video home screen: a top bar with search, message and history buttons, and a
 * TabLayout bound to a pager that holds one list fragment per tag. When no tags are loaded,
 * onResume fetches them; each tag is the listName query parameter of a URL from the response. The
 * tags are saved to preferences, and on failure or an empty response, stored tags, defaulting to
 * the constant status list, are used instead. initData maps each tag to a title through two
 * parallel constant arrays, drops unknown tags, rebuilds the fragments and restyles the tabs.
 * curSelectedTag is restored from saved state, overridden by the listName argument on resume,
 * updated on tab selection, and decides which page is shown.
 */
package com.nortatec.app.svideo.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.android.material.tabs.TabLayout;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.base.BaseFragment;
import com.nortatec.app.svideo.constant.Constant;
import com.nortatec.app.svideo.http.SmallVideoServices;
import com.nortatec.app.svideo.http.model.respone.SmallVideoTags;
import com.nortatec.app.svideo.preferences.SmallVideoPreference;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.adapter.CommonPagerStateAdapter;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.router.ARouterMapping;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *@Description: 短视频模块首页Tab
 *@Note:        UI
 *              - 首页进来
 *                  1.展示动态配置的tabs
 *              - 其他入口
 *                  1.打开指定tab页面
 */
public class SmallVideoTabFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key used to save the selected tag across recreation.
     */
    private static final String STORE_KEY_SELECTED_TAG = "STORE_KEY_SELECTED_TAG";
    /**
     * Serves both as the argument key and as the query parameter read from each tag URL.
     */
    private static final String EXTRA_DATA_LIST_NAME = "listName";

    private ImageView ivSearch;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View titleView;

    /**
     * After initData, index i of tags, pagerTitles and mFragmentList describes the same page. The
     * two lists given to the adapter are cleared and refilled, never reassigned.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> pagerTitles = new ArrayList<>();
    private List<String> tags = new ArrayList<>();

    private CommonPagerStateAdapter mViewPagerAdapter;
    /**
     * Null until restored, passed in or picked by a tab; indexOf then returns -1.
     */
    private String curSelectedTag;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_small_video_tab;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in initCurSelectedTag when the view is recreated.
        outState.putString(STORE_KEY_SELECTED_TAG, curSelectedTag);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag is restored before the views and tab listener are set up.
        initCurSelectedTag(savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            // 更新当前选中的tag
            curSelectedTag = getArguments().getString(EXTRA_DATA_LIST_NAME, curSelectedTag);
        }
        // The first resume fetches tags; later resumes reuse them and only reselect the page for
        // the current tag.
        if (tags == null || tags.isEmpty()) {
            getTags();
        } else {
            if (viewPager != null) {
                int index = tags.indexOf(curSelectedTag);
                viewPager.setCurrentItem(index < 0 && index >= viewPager.getChildCount() ? 0 : index);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initCurSelectedTag(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            curSelectedTag = savedInstanceState.getString(STORE_KEY_SELECTED_TAG,curSelectedTag);
        }
    }

    private void initView(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        titleView = view.findViewById(R.id.ll_video_list_top);
        ivSearch = view.findViewById(R.id.iv_video_list_search);
        ivSearch.setOnClickListener(this);
        view.findViewById(R.id.iv_video_list_message).setOnClickListener(this);
        view.findViewById(R.id.iv_video_list_history).setOnClickListener(this);

        // The adapter starts on the empty lists; initData fills them once tags arrive.
        mViewPagerAdapter = new CommonPagerStateAdapter(getChildFragmentManager(), mFragmentList,pagerTitles);
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 缓存当前页两侧各 x 个页面
        viewPager.setOffscreenPageLimit(3);
        // Tabs are generated from the adapter's titles; custom views are applied afterwards by
        // setTabLayoutCustomView.
        tabLayout.setupWithViewPager(viewPager);
        // 使tabLayout和ViewPager建立联系,并处理页面切换, 源码中使用的TabLayoutOnPageChangeListener 这里使用的是重写的监听器
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The selected tab grows to 1.25 over 200 ms; the unselected tab animates from 1
                // back to 1.
                changeTabSize(tab, 1.25f);
                String tag = (String) tab.getTag();
                // The tag comes from setTabLayoutCustomView; a tab without one leaves
                // curSelectedTag unchanged.
                if (!TextUtils.isEmpty(tag)){
                    curSelectedTag = tag;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                changeTabSize(tab, 1f);
            }
        });
    }

    /**
     * Must run after tags is filled. Tags with no known title are dropped.
     */
    private void initData() {
        // Example: tags [a, x, b], where x is missing from the constant list, give titles for a
        // and b, tags becomes [a, b], and two fragments are built with positions 0 and 1.
        pagerTitles.clear();
        List<String> knownTags = new ArrayList<>();
        for (String tag : tags) {
            String title = getTitleByTag(tag);
            if (!TextUtils.isEmpty(title)){
                pagerTitles.add(title);
                knownTags.add(tag);
            }
        }
        tags = knownTags;

        mFragmentList.clear();
        for (int i = 0; i < pagerTitles.size(); i++) {
            // Each list fragment receives its page position and tag.
            SmallVideoListFragment fragment = SmallVideoListFragment.newInstance(0, i, tags.get(i));
            mFragmentList.add(fragment);
        }
        if (mViewPagerAdapter != null){
            // Notifying lets setupWithViewPager's link regenerate the tabs from the new titles.
            mViewPagerAdapter.notifyDataSetChanged();
        }

        if (viewPager != null){
            int index = tags.indexOf(curSelectedTag);
            viewPager.setCurrentItem(index >= 0 || index < viewPager.getChildCount() ? index : 0);
        }

        // Must run after the notify, because the regenerated tabs have no custom views or tags
        // yet.
        setTabLayoutCustomView();
    }

    /**
     * @param tag tag
     * @return title
     */
    private String getTitleByTag(@NonNull String tag){
        // Searches the status array for the tag and takes the title at the same index in the title
        // array; an empty result makes initData drop the tag.
        int i = Arrays.asList(Constant.SV_MAIN_TAB_STATUS).indexOf(tag);
        String title = "";
        if (i >= 0){
            title = Constant.SV_MAIN_TAB[i];
        }
        return title;
    }

    private void setTabLayoutCustomView() {
        View view;
        TextView title;
        TabLayout.Tab tabChild;
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            tabChild = tabLayout.getTabAt(i);
            if (tabChild != null){
                // tags.get(i) relies on the tab count matching tags, which holds because tabs come
                // from pagerTitles, built alongside tags.
                tabChild.setTag(tags.get(i));
                tabChild.setCustomView(R.layout.layout_small_video_tab_view);
                if (tabChild.getCustomView() != null) {
                    view = tabChild.getCustomView();
                    title = view.findViewById(R.id.tv_tab_title);
                    title.setText(pagerTitles.get(i));
                    // The initially selected tab is scaled to 1.2, not the 1.25 used on later
                    // selection.
                    if (i == tabLayout.getSelectedTabPosition()) {
                        changeTabSize(tabChild, 1.2f);
                    }
                }
            }

        }
    }

    private void getTags() {
        SmallVideoServices services = HttpManager.getInstance().build().create(SmallVideoServices.class);
        // Observed with this fragment as the lifecycle owner, so callbacks stop once it is
        // destroyed.
        services.getSmallVideoTags(4).observe(this, new ResponseLiveDataObserver<List<SmallVideoTags>>() {
            @Override
            protected void onSuccess(String msg, List<SmallVideoTags> data) {
                // The UI work is posted to the handler so that initData and the tab rebuild run
                // after the current callback returns.
                getHandler().post(() -> {
                    if (data == null || data.isEmpty()){
                        setDefaultTags();
                        return;
                    }
                    int size = data.size();
                    tags = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        SmallVideoTags videoTags = data.get(i);
                        String url = videoTags.getUrl();
                        // URLs without a listName parameter contribute no tag.
                        String listName = ARouterMapping.getInstance().getUriParameter(url, EXTRA_DATA_LIST_NAME);
                        if (!TextUtils.isEmpty(listName)){
                            tags.add(listName);
                        }
                    }
                    // Saved before initData filters out unknown tags, so the preference keeps the
                    // full fetched list.
                    saveTags();
                    initData();
                });
            }

            @Override
            protected void onFailure(String msg) {
                // A failure falls back to stored or default tags.
                getHandler().post(() -> setDefaultTags());

            }

            @Override
            protected void onError(int code, String msg) {
                // An error code is handled the same way as a failure.
                getHandler().post(() -> setDefaultTags());
            }
        });
    }

    private void saveTags() {
        SmallVideoPreference.getInstance().saveMainListName(tags);
    }

    private void setDefaultTags() {
        // The constant status list is passed as the default for the stored tags.
        tags = SmallVideoPreference.getInstance().getMainListName(Arrays.asList(Constant.SV_MAIN_TAB_STATUS));
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_video_list_history) {
            if (getContextActivity() != null){
                // Opens the watch-history route with type 1.
                ARouterUtils.build(getContextActivity(), "jadeking://SVideoWatchHistory", new ARouterNavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {
                        postcard.withInt("type", 1);

                    }
                });
            }
        } else if (id == R.id.iv_video_list_message) {
            // The message button only shows a toast.
            ToastUtils.shortToast("消息");
        } else if (id == R.id.iv_video_list_search) {
            if (getContextActivity() != null){
                // Builds a shared-element transition from the search icon using the transition
                // name resource; the options are attached only on API 21 and above.
                final ActivityOptionsCompat optionsCompat =  ActivityOptionsCompat.makeSceneTransitionAnimation(getContextActivity(), ivSearch, getString(R.string.sv_search_transition));
                ARouterUtils.build(getContextActivity(), "jadeking://SVideoSearch", new ARouterNavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {
                        postcard.withInt("type", 1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            postcard.withOptionsCompat(optionsCompat);
                        }
                    }
                });
            }
        }
    }

    /**
     * @param tab     tab子View
     * @param scale  最终缩放比例
     */
    private void changeTabSize(final TabLayout.Tab tab, final float scale) {
        // Tabs without a custom view are left unscaled.
        if (tab.getCustomView() == null){
            return;
        }
        final View view = tab.getCustomView();
        // The animation always starts from 1, not the current scale; the update listener applies
        // each value to both X and Y.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, "", 1, scale).setDuration(200);
        scaleAnimator.start();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                view.setScaleX(animatedValue);
                view.setScaleY(animatedValue);
            }
        });

    }

}
