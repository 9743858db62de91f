/*
 * Builds a tabbed pager of article categories fetched from the server. initView creates a private
 * request queue, finds the pager and tabs, and requests the category list. On success, each
 * entry's name becomes a tab title and its id a key, and getFragments makes one
 * VideoAndPhotoFragment per entry, recording which position each key maps to. The adapter is then
 * set and the TabLayout linked, and setCurrentItem can later jump to a tab by key. onDestroyView
 * cancels and stops the queue, and onPause releases videos.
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

public class FindPhotoTextFragment extends BaseVideoFragment {

    private View mView;
    private List<Fragment> mFragmentLists;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * This fragment's own queue, created in initView and cancelled and stopped in onDestroyView.
     */
    private RequestQueue mRequestQueue;
    private static final int MORE_ARTICLE = 49;
    /**
     * Maps each category id to its page position. getFragments fills it, and setCurrentItem reads
     * it.
     */
    private HashMap<String,Integer> mPageIdReflection;
    /**
     * tabTitles and keyList are parallel: the same index describes the same tab. Both stay null
     * until the first non-empty response.
     */
    private List<String> tabTitles = null;
    private List<String> keyList = null;


    public static FindPhotoTextFragment newInstance(String content){
        FindPhotoTextFragment fragment = new FindPhotoTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARGS", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_find_photo_text, null);
        initView();
        return mView;
    }

    private void initView() {
        mRequestQueue = NoHttp.newRequestQueue();
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_find_photo_text_viewpager);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tb_find_photo_text_tablayout);
        // The request is queued right away. The pager has no adapter until the response arrives.
        getData();
    }


    private void getData() {
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/getMore", RequestMethod.POST);
        request.add("type", 1);
        request.add("type1", 1);
        mRequestQueue.add(MORE_ARTICLE, request, onResponseListener);
    }


    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case MORE_ARTICLE:
                    try {
                        String body = response.get();
                        JSONObject object = JSON.parseObject(body);
                        JSONArray array = object.getJSONArray("data");
                        // A missing or empty array leaves the pager without an adapter and the tab
                        // lists null.
                        if (array != null && array.size()>0){
                            tabTitles = new ArrayList<>();
                            keyList = new ArrayList<>();
                            for (int i = 0; i < array.size(); i++){
                                JSONObject object_i = array.getJSONObject(i);
                                tabTitles.add(object_i.getString("name"));
                                keyList.add(object_i.getString("id"));
                            }
                            // getFragments reads the tabTitles and keyList just filled. It also
                            // assigns mFragmentLists itself.
                            mFragmentLists = getFragments();
                            //设置viewpager的适配器
                            mViewPager.setAdapter(new SimpleFragmentAdapter(getChildFragmentManager()));
                            //把viewpager和tablayout进行链接
                            mTabLayout.setupWithViewPager(mViewPager);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }

        // Failures are ignored, with no retry, so the pager stays empty.
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };

    /**
     * Reads the outer fragment's lists at call time, so mFragmentLists and tabTitles must be built
     * before it is set on the pager.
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
     * Example: entries {id "5", name "A"} and {id "9", name "B"} give two pages, INDEX 0 with KEY
     * "5" and INDEX 1 with KEY "9", and the map {"5"→0, "9"→1}. With a duplicate id, the later
     * position overwrites the earlier one in the map.
     */
    private List<Fragment> getFragments() {
        mFragmentLists = new ArrayList<>();
        mPageIdReflection = new HashMap<>();
        for (int i = 0; i < tabTitles.size(); i++) {
            VideoAndPhotoFragment fragment = new VideoAndPhotoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX", i);
            bundle.putString("KEY", keyList.get(i));
            bundle.putInt("VIDEO_OR_PHOTO", 3);
            fragment.setArguments(bundle);
            mPageIdReflection.put(keyList.get(i),i);
            mFragmentLists.add(fragment);
        }
        return mFragmentLists;
    }

    @Override
    public void onPause() {
        super.onPause();
        //释放所有视频
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is created in initView, so the null check covers a view that was never built.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll();
            mRequestQueue.stop();
        }
    }

    /**
     * Call this only after the tabs are built and with a key the server sent. Otherwise the lookup
     * yields null, and unboxing it to int throws.
     */
    public void setCurrentItem(String key) {
        mViewPager.setCurrentItem(mPageIdReflection.get(key));
    }
}
