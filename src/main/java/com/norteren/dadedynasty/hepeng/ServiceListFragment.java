/*
 * Shows the customer-service accounts as an expandable list inside a fragment, fetched from the
 * server each time it is created or resumed. requestServiceList queues a POST tagged with this
 * fragment. onResponseListener parses the reply into the parent list and datas map, builds a new
 * HeaderExpandableAdapter and sets a child-click handler. Tapping an account opens
 * MyP2PMessageActivity, sends an automatic reply through AutoReplayRequestHttp and saves the
 * account id under "Last_Time". Requests still pending when the view is destroyed are cancelled by
 * that tag.
 */
package com.norteren.dadedynasty.hepeng;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.utils.Childinfo;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.HeaderExpandableAdapter;
import com.norteren.dadedynasty.view.HeaderExpandableListView;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.SessionCustomization;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListFragment extends Fragment {
    private View view;
    private Activity context;
    /**
     * Request id handed back as what; only replies with 209 are parsed here.
     */
    private static final int SERVICE_LIST = 209;

    private HeaderExpandableListView explistview;
    private ArrayList<String> parent = new ArrayList<String>();
    /**
     * Accounts per group keyed by group name; groups sharing a name end up with the later group's
     * accounts.
     */
    private Map<String, ArrayList<Childinfo>> datas = new HashMap<String, ArrayList<Childinfo>>();
    private HeaderExpandableAdapter adapter;
    private int expandFlag = -1;// 控制列表的展开
    private SPUtils spUtils;
    //请求队列
    private RequestQueue mRequestQueue;
    private AutoReplayRequestHttp autoReplay;

    /**
     * Builds a fragment with the given id stored in its arguments under "ARGS".
     */
    public static ServiceListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("ARGS", id);
        ServiceListFragment fragment = new ServiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout attributes are not resolved
        // against container.
        view = inflater.inflate(R.layout.expandablelistview, null);
        context = this.getActivity();
        spUtils = SPUtils.getInstance(context);
        //获取网络请求队列
        mRequestQueue = MainApplication.getInstance().getRequestQueue();

        // Created once per view with the host activity, and used by the child-click handler after
        // a chat is opened.
        autoReplay = new AutoReplayRequestHttp(context);

        initView();
        // The view is returned right after the request is queued; the list fills in later when
        // onSucceed runs.
        requestServiceList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so on first display two requests go out, one from
        // onCreateView and one from here, and the list is rebuilt for each successful reply.
        requestServiceList();
    }

    @Override
    public void onDestroyView() {
        // Cancels every request that requestServiceList tagged with this fragment, before the view
        // is torn down, so that a late reply is not handled after the view is gone.
        mRequestQueue.cancelBySign(this);
        super.onDestroyView();
    }

    private void initView() {
        explistview = (HeaderExpandableListView) view.findViewById(R.id.explistview);
    }

    /**
     * 请求客服列表
     */
    private void requestServiceList() {
        //客服列表请求
        Request<String> stringRequest = NoHttp.createStringRequest("https://im.example/index.php/web/Im/ServerList", RequestMethod.POST);
        // The tag that cancelBySign(this) in onDestroyView matches.
        stringRequest.setCancelSign(this);
        mRequestQueue.add(SERVICE_LIST, stringRequest, onResponseListener);

    }


    class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // -1 means no group is open; tapping the open group closes it, and tapping another
            // closes the open one and expands the new one, e.g. 2 open, tap 0: collapse 2, expand
            // 0, expandFlag becomes 0.
            if (expandFlag == -1) {
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if (expandFlag == groupPosition) {
                explistview.collapseGroup(expandFlag);
                expandFlag = -1;
            } else {
                explistview.collapseGroup(expandFlag);
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            }
            return true;
        }
    }


    //请求获取数据
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case SERVICE_LIST:
                    try {
                        // A body that is not a JSON object throws here and is only logged; nothing
                        // is cleared before that point.
                        JSONObject jsonObject = new JSONObject(response.get());
                        int error = jsonObject.optInt("error");
                        JSONArray jsonData = jsonObject.optJSONArray("data");
                        // A missing error key reads as 0 and passes; a null or empty data array
                        // leaves the current list in place, and nothing is cached here.
                        if (error == 0) {
                            if (jsonData != null && jsonData.length() > 0) {
                                parent.clear();
                                for (int i = 0; i < jsonData.length(); i++) {
                                    parent.add(jsonData.optJSONObject(i).optString("name"));
                                }
                                datas.clear();
                                for (int i = 0; i < jsonData.length(); i++) {
                                    String childparent = parent.get(i);
                                    // Groups with no serverList array get an empty account list.
                                    JSONArray inner = jsonData.optJSONObject(i).optJSONArray("serverList");
                                    ArrayList<Childinfo> child = new ArrayList<Childinfo>();
                                    child.clear();
                                    for (int j = 0; inner != null && j < inner.length(); j++) {
                                        String name = inner.optJSONObject(j).optString("nickname");
                                        String accid = inner.optJSONObject(j).optString("accid");
                                        String avatar = inner.optJSONObject(j).optString("avatar");
                                        int status = inner.optJSONObject(j).optInt("status");
                                        Childinfo childinfo = new Childinfo(name, accid, avatar, status);
                                        child.add(childinfo);
                                    }
                                    datas.put(childparent, child);
                                }
                                // Each successful reply replaces the header, adapter and click
                                // handler, so repeated refreshes do not stack listeners.
                                View view = View.inflate(context, R.layout.group, null);
                                explistview.setHeaderView(view);
                                adapter = new HeaderExpandableAdapter(context, parent, datas, explistview);
                                explistview.setAdapter(adapter); // 设置数据适配器
                                adapter.notifyDataSetChanged();

                                explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                    @Override
                                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                        // ServiceListFragment.this is needed because the
                                        // callback's parent argument, the list view, hides the
                                        // field.
                                        String group = ServiceListFragment.this.parent.get(groupPosition);
                                        String tochat_id = datas.get(group).get(childPosition).getAccid1();
                                        // Asks the NIM user cache to fetch this account's info
                                        // from the server, with no callback.
                                        NimUserInfoCache.getInstance().getUserInfoFromRemote(tochat_id, null);
                                        SessionCustomization customization = null;

                                        // Unlike the activity's handler, this one leaves the
                                        // fragment in place; after starting the chat it sends the
                                        // automatic reply for this account and saves the id under
                                        // Last_Time.
                                        MyP2PMessageActivity.start(context, tochat_id, customization, null);
                                        //发送自动回复
                                        autoReplay.AutoReplay(tochat_id);
                                        spUtils = SPUtils.getInstance(context);
                                        spUtils.putString1("Last_Time", tochat_id);
                                        return true;
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            switch (what) {
                case SERVICE_LIST:
                    // Failure shows a toast only; the list keeps its last contents.
                    Toast.makeText(context, "获取客服失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
        }
    };

}
