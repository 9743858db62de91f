/*
 * Builds a tabbed pager whose pages come from a server list of categories. onCreateView finds the
 * tab layout and pager, creates this fragment's own request queue, and posts one request. On
 * success each entry's name becomes a tab title and its id becomes a key, one ContentFragment is
 * created per entry, and a map from key to page index is filled at the same time. The queue is
 * cancelled and stopped in onDestroyView, and setCurrentItem uses the map to jump to a page by
 * key.
 */
package com.norteren.dadedynasty.FindFragment_1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindVideoFragment extends Fragment {
    /**
     * What code for the category request, checked in onSucceed.
     */
    private static final int MORE_ARTICLE = 49;
    private View mView;
    private TabLayout tab_essence;
    public ViewPager vp_essence;
    private FindFragmentAdapter adapter;
    /**
     * Maps each entry's id to its page index; it is filled only in getFragments.
     */
    private HashMap<String, Integer> mPageIdReflection;
    private List<Fragment> mFragmentLists;
    /**
     * Created in initConentView and stopped and cleared in onDestroyView, so it lives only as long
     * as the view.
     */
    private RequestQueue mRequestQueue;

    /**
     * tabTitles and keyList are parallel lists: the same index describes the same server entry.
     */
    private List<String> tabTitles=null;

    private List<String> keyList=null;

    public static FindVideoFragment newInstance(String content) {
        Bundle args = new Bundle();

        FindVideoFragment fragment = new FindVideoFragment();
        args.putString("ARGS", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_find_photo_text_1,container,false);
        // Must run before getData, which adds its request to the queue created here.
        initConentView(mView);
        getData();
        return mView;
    }

    @Override
    public void onDestroyView() {
        if (mRequestQueue != null) {
            // Pending requests are cancelled before the queue stops, so no response is delivered
            // after the view is gone.
            mRequestQueue.cancelAll();
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroyView();
    }

    public  void initConentView(View viewContent) {
        mRequestQueue = NoHttp.newRequestQueue();
        tab_essence = (TabLayout) viewContent.findViewById(R.id.tab_essence);
        vp_essence = (ViewPager) viewContent.findViewById(R.id.vp_essence);

    }

    /**
     * 获取tab数据
     */
    private void getData() {
        Request<String> request= NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Article/getMore",RequestMethod.POST);
        request.add("type",2);
        request.add("type1",1);

        mRequestQueue.add(MORE_ARTICLE,request,onResponseListener);
    }

    OnResponseListener<String> onResponseListener=new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case MORE_ARTICLE:
                    try {
                        String string = response.get();
                        JSONObject jsonObject = JSON.parseObject(string);
                        // The body is expected as {"data":[{"name":...,"id":...},...]}.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // A null or empty array leaves the pager without an adapter, so no tabs
                        // appear.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            tabTitles = new ArrayList<>();
                            keyList = new ArrayList<>();

                            for (int i=0;i<jsonArray.size();i++){
                                JSONObject optJson = jsonArray.getJSONObject(i);

                                tabTitles.add(optJson.getString("name"));
                                keyList.add(optJson.getString("id"));
                            }

                            mFragmentLists = getFragments();
                            // The child fragment manager is used because the pages are nested
                            // inside this fragment.
                            adapter = new FindFragmentAdapter(getChildFragmentManager(), tabTitles, mFragmentLists, 4);
                            vp_essence.setAdapter(adapter);
                            // Tabs are built from the pager's adapter, so this call has to follow
                            // setAdapter.
                            tab_essence.setupWithViewPager(vp_essence);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * 获取fragment
     */
    private List<Fragment> getFragments() {
        // Rebuilds both the list and the map on every call. It reads tabTitles and keyList, so
        // both must already be filled.
        mFragmentLists = new ArrayList<Fragment>();
        mPageIdReflection = new HashMap<String, Integer>();

        for (int i = 0; i < tabTitles.size(); i++) {
            ContentFragment contentFragment = new ContentFragment();
            Bundle bundle = new Bundle();//传递参数
            // Each page receives its index, its category id under "KEY", and a fixed
            // VIDEO_OR_PHOTO value of 3.
            bundle.putInt("INDEX", i);
            bundle.putString("KEY",keyList.get(i));
            bundle.putInt("VIDEO_OR_PHOTO", 3);

            contentFragment.setArguments(bundle);

            // Duplicate ids keep the later index. With ids "5", "8", "5", key "5" maps to page 2.
            mPageIdReflection.put(keyList.get(i), i);
            mFragmentLists.add(contentFragment);
        }

        return mFragmentLists;
    }

    public void setCurrentItem(String key) {
        // Only valid after the categories have loaded. An unknown key gives null, which throws
        // NullPointerException when it is unboxed to an int.
        vp_essence.setCurrentItem(mPageIdReflection.get(key));
    }
}
