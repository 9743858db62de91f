/*
 * Shows the discovery feed's video page as tabs, one per category fetched from the server.
 * initView creates a private request queue and requests the categories. On success each entry's
 * name becomes a tab title and its id a key, getFragments builds one VideoAndPhotoFragment per
 * entry, and the pager adapter and TabLayout are set up. mPageIdReflection maps each key to its
 * tab position, so setCurrentItem can jump to a tab by key. Videos are released on pause, and the
 * queue is cancelled and stopped when the view is destroyed.
 */
package com.norteren.dadedynasty.findfragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现界面的视频页面
 */

public class FindVedioFragment extends BaseVideoFragment {
    private View mView;
    private List<String> keyList = null;
    private List<String> tabTitles = null;
    private List<Fragment> mFragmentLists;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private HashMap<String, Integer> mPageIdReflection;
    /**
     * Created in initView, then cancelled and stopped in onDestroyView.
     */
    private RequestQueue mRequestQueue;

    public static FindVedioFragment newInstance(String content) {
        FindVedioFragment fragment = new FindVedioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_find_vedio, null);
        initView();
        return mView;
    }

    private void initView() {
        mRequestQueue = NoHttp.newRequestQueue();
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_find_video_viewpager);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tb_find_video_tablayout);
        getData();
    }

    private static final int MORE_ARTICLE_VIDEO = 50;

    /**
     * Posts type 2 and type1 1 to the more-articles endpoint; the reply comes back under
     * MORE_ARTICLE_VIDEO.
     */
    private void getData() {
        Request<String> getMoreArticle = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/getMore", RequestMethod.POST);
        getMoreArticle.add("type", 2);
        getMoreArticle.add("type1", 1);
        mRequestQueue.add(MORE_ARTICLE_VIDEO, getMoreArticle, onResponseListener);
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case MORE_ARTICLE_VIDEO:
                    String jsonResponse = response.get();
                    JSONObject jsonObject = JSON.parseObject(jsonResponse);
                    // Expects an object whose "data" array lists categories with "name" and "id".
                    // A missing or empty array, or a failed request, leaves the pager with no
                    // adapter and no tabs.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        tabTitles = new ArrayList<>();
                        keyList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonobj = jsonArray.getJSONObject(i);
                            tabTitles.add(jsonobj.getString("name"));
                            keyList.add(jsonobj.getString("id"));
                        }
                        // The fragments must be built before the adapter is set, because the
                        // adapter reads mFragmentLists and tabTitles directly.
                        mFragmentLists = getFragments();
                        mViewPager.setAdapter(new SimpleFragmentAdapter(getChildFragmentManager()));
                        mTabLayout.setupWithViewPager(mViewPager);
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

    /**
     * Builds one fragment per title, passing its position, its key and the fixed mode 4; titles
     * and keys share indexes. For example, keys "5" and "8" give the map {5→0, 8→1}, and a
     * repeated key maps to its last position.
     */
    private List<Fragment> getFragments(){
        mFragmentLists = new ArrayList<>();
        mPageIdReflection = new HashMap<>();
        for(int i = 0; i<tabTitles.size();i++){
                VideoAndPhotoFragment videoAndPhotoFragment = new VideoAndPhotoFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("INDEX",i);
                bundle.putString("KEY",keyList.get(i));
                bundle.putInt("VIDEO_OR_PHOTO",4);
                videoAndPhotoFragment.setArguments(bundle);
                mPageIdReflection.put(keyList.get(i),i);
                mFragmentLists.add(videoAndPhotoFragment);
        }
        return mFragmentLists;
    }


    /**
     * Serves the prebuilt fragments and titles by position; its count follows mFragmentLists.
     */
    class SimpleFragmentAdapter extends FragmentPagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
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
            return tabTitles.get(position);
        }
    }


    /**
     * 释放资源
     */
    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();//释放资源
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests and stops the private queue when the view is torn down.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll();
            mRequestQueue.stop();
        }
        super.onDestroyView();
    }

    /**
     * Must be called after the categories have loaded and with a key from them; otherwise
     * mPageIdReflection or its lookup is null and the call throws.
     */
    public void setCurrentItem(String key) {
        mViewPager.setCurrentItem(mPageIdReflection.get(key));
    }
}
