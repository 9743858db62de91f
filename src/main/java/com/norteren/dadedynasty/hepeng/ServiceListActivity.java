/*
 * Shows the customer-service accounts as an expandable list grouped by name, and opens a
 * one-to-one chat when an account is tapped. onCreate loads the list through requestServiceList.
 * That method builds the list from the JSON stored under "service_list" when that is non-empty, or
 * else queues a POST whose reply onResponseListener parses, stores and renders the same way. Both
 * paths fill the shared parent list and datas map, create a new HeaderExpandableAdapter over them
 * and attach a child-click handler. Tapping an account starts MyP2PMessageActivity, closes this
 * screen and saves the account id under "Last_Time".
 */
package com.norteren.dadedynasty.hepeng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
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

public class ServiceListActivity extends Activity {
    /**
     * Request id passed to mRequestQueue.add and handed back as what in each listener callback;
     * onSucceed and onFailed act only when it matches.
     */
    private static final int SERVICE_LIST = 81;

    private HeaderExpandableListView explistview;
    /**
     * Group names in display order; index i here is group position i in the list and the key of
     * that group's entry in datas.
     */
    private ArrayList<String> parent = new ArrayList<String>();
    /**
     * Accounts per group, keyed by group name. Two groups with the same name share one entry,
     * because the later put replaces the earlier one, so lookups for either name, such as in the
     * child-click handler, return the later group's accounts.
     */
    private Map<String, ArrayList<Childinfo>> datas = new HashMap<String, ArrayList<Childinfo>>();
    private HeaderExpandableAdapter adapter;
    /**
     * Position of the one group GroupClickListener keeps open, or -1 when none is open.
     */
    private int expandFlag = -1;// 控制列表的展开
    private SPUtils spUtils;
    //请求队列
    private RequestQueue mRequestQueue;
    private Context context;

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_list_activity);
        // context is assigned first because SPUtils.getInstance, the header inflation and the
        // adapter all use it.
        context = this;
        spUtils = SPUtils.getInstance(context);
        //获取网络请求队列
        mRequestQueue = MainApplication.getInstance().getRequestQueue();

        // initView must run first: requestServiceList may render at once from the cache and needs
        // explistview already found.
        initView();
        requestServiceList();

    }

    private void initView() {
        explistview = (HeaderExpandableListView) findViewById(R.id.explistview);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 请求客服列表
     */
    private void requestServiceList() {
        // A non-empty cached list is shown without any network call. The request in the else
        // branch is only sent when nothing, or an empty array, is cached, so the list stays as last stored.
        String cachedList = spUtils.getString1("service_list", "");
        if (!TextUtils.isEmpty(cachedList) && !"[]".equals(cachedList)) {
            try {
                JSONArray jsonData = new JSONArray(cachedList);
                if (jsonData.length() > 0) {
                    parent.clear();
                    for (int i = 0; i < jsonData.length(); i++) {
                        // optString yields "" for a missing name, so an unnamed group gets an
                        // empty label and uses "" as its key in datas.
                        parent.add(jsonData.optJSONObject(i).optString("name"));
                    }
                    datas.clear();
                    for (int i = 0; i < jsonData.length(); i++) {
                        String childparent = parent.get(i);
                        // A group without a serverList array gets an empty child list; the inner
                        // != null check keeps the loop from running on null.
                        JSONArray inner = jsonData.optJSONObject(i).optJSONArray("serverList");
                        ArrayList<Childinfo> child = new ArrayList<>();
                        child.clear();
                        for (int j = 0; inner != null && j < inner.length(); j++) {
                            String name = inner.optJSONObject(j).optString("nickname");
                            String accid = inner.optJSONObject(j).optString("accid");
                            String avatar = inner.optJSONObject(j).optString("avatar");
                            // optInt falls back to 0 when status is missing or not a number.
                            int status = inner.optJSONObject(j).optInt("status");
                            Childinfo childinfo = new Childinfo(name, accid, avatar, status);
                            child.add(childinfo);
                        }
                        datas.put(childparent, child);
                    }
                    // A fresh adapter is built over parent and datas each time the list is loaded,
                    // after the header view is set.
                    View view = View.inflate(context, R.layout.group, null);
                    explistview.setHeaderView(view);
                    adapter = new HeaderExpandableAdapter(context, parent, datas, explistview);
                    explistview.setAdapter(adapter); // 设置数据适配器
                    adapter.notifyDataSetChanged();

                    explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // ServiceListActivity.this is needed because the callback's own parent
                            // argument, the list view, hides the field.
                            String group = ServiceListActivity.this.parent.get(groupPosition);
                            // Looks up the tapped account by group name, then child index; e.g.
                            // group 1 named "Sales" and child 0 give datas.get("Sales").get(0).
                            String tochat_id = datas.get(group).get(childPosition).getAccid1();
                            // Asks the NIM user cache to fetch this account's info from the
                            // server, with no callback, before the chat opens.
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(tochat_id, null);
                            SessionCustomization customization = null;

                            MyP2PMessageActivity.start(context, tochat_id, customization, null);
                            // finish() only schedules closing; the lines after it still run, so
                            // Last_Time is saved to the account just opened.
                            finish();
                            spUtils = SPUtils.getInstance(context);
                            spUtils.putString1("Last_Time", tochat_id);
                            return true;
                        }
                    });
                }
            } catch (JSONException e) {
                // Reached only when cachedList is not valid JSON, since the constructor is the
                // only call here that throws; nothing has been cleared yet and the else branch did
                // not run, so no list is shown and no request follows.
                e.printStackTrace();
            }
        } else {
            //客服列表请求
            Request<String> stringRequest = NoHttp.createStringRequest("https://im.example/index.php/web/Im/ServerList", RequestMethod.POST);
            mRequestQueue.add(SERVICE_LIST, stringRequest, onResponseListener);
        }
    }


    class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Keeps at most one group open. E.g. with none open, tapping 2 expands it and sets
            // expandFlag to 2; tapping 2 again collapses it and resets -1; tapping 0 while 2 is
            // open collapses 2, expands 0 and sets 0.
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
            // Returning true consumes the click so ExpandableListView does not also toggle the
            // group by itself.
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
                        // response.get() is the reply body; a body that is not a JSON object
                        // throws and is only logged, leaving the list as it was.
                        JSONObject jsonObject = new JSONObject(response.get());
                        int error = jsonObject.optInt("error");
                        JSONArray jsonData = jsonObject.optJSONArray("data");
                        // A non-empty data array with error 0 is cached. On the next
                        // launch, requestServiceList reads it instead of the network.
                        // Only error 0 updates the list. A reply with no error key also counts as
                        // 0, because optInt falls back to 0.
                        if (error == 0 && jsonData != null) {
                            // An empty data array is neither cached nor shown, so the list keeps
                            // whatever it held before.
                            if (jsonData.length() > 0) {
                                // Stored as jsonData.toString(), the same text that the cache
                                // branch parses back with new JSONArray.
                                spUtils.putString1("service_list",jsonData.toString());
                                // The parsing and rendering below mirror the cache branch of
                                // requestServiceList, so a change to the JSON fields has to be
                                // made in both.
                                parent.clear();
                                for (int i = 0; i < jsonData.length(); i++) {
                                    parent.add(jsonData.optJSONObject(i).optString("name"));
                                }
                                datas.clear();
                                for (int i = 0; i < jsonData.length(); i++) {
                                    String childparent = parent.get(i);
                                    JSONArray inner = jsonData.optJSONObject(i).optJSONArray("serverList");
                                    ArrayList<Childinfo> child = new ArrayList<>();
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
                                View view = View.inflate(context, R.layout.group, null);
                                explistview.setHeaderView(view);
                                adapter = new HeaderExpandableAdapter(context, parent, datas, explistview);
                                explistview.setAdapter(adapter); // 设置数据适配器
                                adapter.notifyDataSetChanged();

                                explistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                    @Override
                                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                        String group = ServiceListActivity.this.parent.get(groupPosition);
                                        String tochat_id = datas.get(group).get(childPosition).getAccid1();
                                        NimUserInfoCache.getInstance().getUserInfoFromRemote(tochat_id, null);
                                        SessionCustomization customization = null;

                                        MyP2PMessageActivity.start(context, tochat_id, customization, null);
                                        finish();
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
                    // On a failed request only a toast appears; the list and the cache stay
                    // untouched.
                    Toast.makeText(context, "获取客服失败，请检查你的网络！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
        }
    };

}
