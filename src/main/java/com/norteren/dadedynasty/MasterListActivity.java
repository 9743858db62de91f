/*
 * Shows a paged grid of masters, loading one more page whenever scrolling stops near the end.
 * getData queues a POST for one page and sets mIsLoading. The shared listener adds each page's
 * items to the adapter, and its onFinish clears the flag. An empty page sets mHasMore to false,
 * which stops further requests. Tapping a cell opens that master's details; back goes to
 * MainActivity first when the screen was started with INTENT_TYPE 0.
 */
package com.norteren.dadedynasty;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.MasterList;
import com.norteren.dadedynasty.view.TopActivity;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are requested in sequence, and items from each page are appended to a single adapter list.
 */
public class MasterListActivity extends TopActivity {

    private GridView mGridView;
    /**
     * Page numbers start at 1. The scroll handler pre-increments mPage, so the first further
     * request is page 2.
     */
    private int mPage = 1;
    private View mLoading;
    private static final int MASTER_LIST = 38;
    private MyGridViewAdapter mMyGridViewAdapter;
    private int intentType = 1;
    /**
     * Set just before a request is queued and cleared in onFinish, so only one page load runs at a
     * time.
     */
    private boolean mIsLoading = false;
    /**
     * Set to false after the first empty page. No scroll after that requests more.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_list);
        initView();
        listener();
    }

    private void listener() {
        // Acts only once scrolling has stopped (SCROLL_STATE_IDLE); mid-scroll events do nothing.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int newState) {
                if (null != mMyGridViewAdapter) {
                    //滑到底部后自动加载，判断已经停止滚动并且最后可视的行接近总行数
                    if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Integer row arithmetic. With 3 columns and last visible position 10: 10
                        // / 3 + 2 = 5. With 12 items: allRows = 12 / 3 = 4. Since 5 > 4, the next
                        // page is requested. Each idle stop that passes this test requests one
                        // more page, unless a page is still loading or the last page was reached.
                        int lastVisiableRow = (absListView.getLastVisiblePosition() / mGridView.getNumColumns()) + 2;
                        int allRows = mMyGridViewAdapter.getCount() / mGridView.getNumColumns();
                        // All three conditions are needed. Without mIsLoading, repeated idle stops
                        // could request the same next page twice.
                        if (lastVisiableRow > allRows && !mIsLoading && mHasMore) {
                            getData(++mPage);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initView() {
        // INTENT_TYPE 0 makes back and the back button open MainActivity before finishing; the
        // default 1 just finishes.
        intentType = getIntent().getIntExtra("INTENT_TYPE", 1);
        mGridView = (GridView) findViewById(R.id.gv_master_list_gridview);
        mLoading = findViewById(R.id.view_master_list_loading);
        // Hidden at first; onStart shows it for each request and the response callbacks hide it.
        mLoading.setVisibility(View.GONE);
        mMyGridViewAdapter = new MyGridViewAdapter();
        mGridView.setAdapter(mMyGridViewAdapter);
        getData(mPage);
    }

    /**
     * The page number goes into the POST body. mIsLoading is set before queueing, so the guard is
     * in place before the request starts.
     */
    private void getData(int page) {
        Request<String> getMasterList = NoHttp.createStringRequest("https://api.app.example/index.php/v1/Master/masterList.html", RequestMethod.POST);
        getMasterList.add("page", page);
        mIsLoading = true;
        MainApplication.getInstance().getRequestQueue().add(MASTER_LIST, getMasterList, onResponseListener);
    }

    /**
     * Handles the back button only; the MainActivity rule matches onBackPressed.
     */
    public void masterListClick(View v) {
        switch (v.getId()) {
            case R.id.ib_master_list_back:
                if (intentType == 0) {
                    startActivity(new Intent(MasterListActivity.this, MainActivity.class));
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (intentType == 0) {
            startActivity(new Intent(MasterListActivity.this, MainActivity.class));
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Used only for MASTER_LIST requests. onStart shows the loading view and both success and
     * failure hide it.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {//请求开始
            mLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSucceed(int what, Response<String> response) {//成功
            switch (what) {
                case MASTER_LIST://成功返回门客列表
                    mLoading.setVisibility(View.GONE);
                    String str = response.get();
                    JSONObject jsonObject = JSON.parseObject(str);
                    String status = jsonObject.getString("status");
                    // On a non-"0" status nothing is added and mHasMore stays true, so a later
                    // idle scroll asks for the next page number.
                    if ("0".equals(status)) {
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONArray data = info.getJSONArray("data");
                        // A missing or empty data array is taken as the end of the list.
                        if (data != null && data.size() > 0) {
                            List<MasterList> list = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                // Each array entry is mapped onto MasterList by fastjson. Items
                                // are appended in server order after earlier pages.
                                MasterList masterList = JSON.toJavaObject(data.getJSONObject(i), MasterList.class);
                                list.add(masterList);
                            }
                            mMyGridViewAdapter.addAll(list);
                        } else {
                            mHasMore = false;
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {//失败
            mLoading.setVisibility(View.GONE);
        }

        // Runs after success or failure, so mIsLoading is reset either way and a later scroll can
        // try again.
        @Override
        public void onFinish(int what) {//结束
            mIsLoading = false;
            mLoading.setVisibility(View.GONE);
        }
    };

    /**
     * Holds all loaded items in one list that only grows through addAll.
     */
    class MyGridViewAdapter extends BaseAdapter {
        private List<MasterList> masterList;

        public MyGridViewAdapter() {
            masterList = new ArrayList<>();
        }

        /**
         * Clears without notifyDataSetChanged, so the grid is not redrawn until the next change.
         * removeAll clears and notifies.
         */
        public void remove() {
            masterList.clear();
        }

        public void removeAll() {
            masterList.clear();
            notifyDataSetChanged();
        }

        public void addAll(List<MasterList> list) {
            masterList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return masterList.size();
        }

        @Override
        public Object getItem(int position) {
            return masterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids follow list order, not master identity.
            return position;
        }

        /**
         * Reuses recycled cells through ViewHolder tags, so lookups happen only when a cell is
         * inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MasterListActivity.this).inflate(R.layout.item_master_list_gridview, null);
                holder = new ViewHolder();
                holder.masterNameTv = (TextView) convertView.findViewById(R.id.tv_item_master_list_name);
                holder.masterTagTv = (TextView) convertView.findViewById(R.id.tv_item_master_list_dujia);
                holder.masterLogoIv = (ImageView) convertView.findViewById(R.id.iv_item_master_list_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MasterList master = masterList.get(position);
            // A non-empty logo URL is loaded with Picasso, and the error image shows if loading
            // fails.
            if (!TextUtils.isEmpty(master.getLogo())) {
                Picasso.with(MasterListActivity.this)
                        .load(master.getLogo())
                        .error(R.mipmap.load_data_erro)
                        .into(holder.masterLogoIv);
            } else {
                // Cancels any pending load on a recycled cell and clears its image, so a logo from
                // an earlier row cannot show up here.
                Picasso.with(MasterListActivity.this).cancelRequest(holder.masterLogoIv);
                holder.masterLogoIv.setImageDrawable(null);
            }
            holder.masterNameTv.setText(master.getName());

            // The listener is set again on every bind, so it captures the master for the current
            // position, not the cell's earlier one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MasterListActivity.this, JadeCarvingMasterDetailsActivity.class);
                    intent.putExtra("masterid", master.getId());
                    intent.putExtra("masterName", master.getName());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the cell's views; masterTagTv is looked up but never filled in getView.
         */
        class ViewHolder {
            TextView masterNameTv, masterTagTv;
            ImageView masterLogoIv;
        }
    }
}
