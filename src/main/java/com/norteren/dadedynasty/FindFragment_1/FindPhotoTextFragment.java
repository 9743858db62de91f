/*
 * Builds a tabbed pager of article categories. When the view is created it POSTs to getMore on a
 * queue owned by this fragment, and on success reads the top-level data array into tab titles
 * (name) and keys (id). Each key becomes a ContentFragment whose arguments carry its index, key
 * and VIDEO_OR_PHOTO of 3, and the fragments go into a FindFragmentAdapter bound to the ViewPager
 * and TabLayout. A key-to-index map lets setCurrentItem switch tabs by key, and the queue is
 * cancelled and stopped when the view is destroyed.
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

public class FindPhotoTextFragment extends Fragment {

    private View mView;
    private TabLayout tab_essence;
    private ViewPager vp_essence;
    /**
     * Created in initConentView, which must run before getData adds to it, and shut down in
     * onDestroyView.
     */
    private RequestQueue mRequestQueue;
    private List<String> tabTitles = null;
    private List<String > keyList = null;
    private static final int MORE_ARTICLE = 49;
    private List<Fragment> mFragmentLists;
    /**
     * Maps each category id to its tab index; for example, keys "5" and "9" give {"5"=0, "9"=1}.
     */
    private HashMap<String, Integer> mPageIdReflection;
    private FindFragmentAdapter adapter;


    public FindPhotoTextFragment() {
        // Required empty public constructor
    }

    public static FindPhotoTextFragment newInstance(String content){

        Bundle args = new Bundle();
        FindPhotoTextFragment fragment = new FindPhotoTextFragment();
        args.putString("args",content);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against container without attaching, so the root's layout params are resolved
        // but the fragment manager does the attaching.
        mView = inflater.inflate(R.layout.fragment_find_photo_text_1, container,false);
        // The queue and views must exist before getData runs, because the request goes to
        // mRequestQueue.
        initConentView(mView);
        getData();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequestQueue != null) {
            // Pending requests are cancelled so that no response reaches the listener after its
            // views are gone, and then the queue is stopped.
            mRequestQueue.cancelAll();
            mRequestQueue.stop();
        }
    }

    public void initConentView(View viewContent) {
        mRequestQueue = NoHttp.newRequestQueue();
        tab_essence = (TabLayout)viewContent.findViewById(R.id.tab_essence);
        vp_essence = (ViewPager)viewContent.findViewById(R.id.vp_essence);
    }

    private void getData() {
        Request<String> getMoreArticle = NoHttp.createStringRequest("https://api.example/index.php/v1/Article/getMore", RequestMethod.POST);
        getMoreArticle.add("type",1);
        getMoreArticle.add("type1",1);

        mRequestQueue.add(MORE_ARTICLE, getMoreArticle, onResponseListener);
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
                        String resultJson = response.get();
                        JSONArray jsonArray;
                        // Here the data array sits at the top level of the response, not inside a
                        // nested data object.
                        JSONObject jsonObject = JSON.parseObject(resultJson);
                        jsonArray = jsonObject.getJSONArray("data");
                        // Tabs are set up only when the array has entries; otherwise the pager
                        // keeps no adapter.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            tabTitles = new ArrayList<>();
                            keyList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                // Titles and ids are added together, so index i of tabTitles and
                                // keyList describe the same category.
                                tabTitles.add(jsonObj.getString("name"));
                                keyList.add(jsonObj.getString("id"));
                            }
                            mFragmentLists = getFragments();
                            // The child fragment manager is used because the page fragments live
                            // inside this fragment.
                            adapter = new FindFragmentAdapter(getChildFragmentManager(), tabTitles, mFragmentLists,3);
                            vp_essence.setAdapter(adapter);
                            tab_essence.setupWithViewPager(vp_essence);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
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
     * Needs tabTitles and keyList to be filled and of equal size; if ids repeat, mPageIdReflection
     * keeps only the last index for each id.
     */
    private List<Fragment> getFragments() {
        mFragmentLists = new ArrayList<>();
        mPageIdReflection = new HashMap<>();
        for (int i = 0; i < tabTitles.size(); i++) {
            ContentFragment fragment = new ContentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("INDEX",i);
            bundle.putString("KEY", keyList.get(i));
            bundle.putInt("VIDEO_OR_PHOTO", 3);
            fragment.setArguments(bundle);
            mPageIdReflection.put(keyList.get(i), i);
            mFragmentLists.add(fragment);
        }
        return mFragmentLists;
    }

    public void setCurrentItem(String key) {
        // Works only after the categories have loaded and the key exists; otherwise the map is
        // null or get returns null, and a NullPointerException results.
        vp_essence.setCurrentItem(mPageIdReflection.get(key));
    }
}
