/*
 * Shows the user's messages as a paged list loaded from the msgList endpoint. Each onResume
 * empties the adapter and requests page 1. The scroll listener requests the next page when
 * scrolling stops at the end of the list, with isRefresh blocking overlapping requests and
 * isLastPage ending paging. Responses arrive in onResponseListener, which maps the JSON rows to
 * MessageData, appends them to MessageListViewAdapter, toggles the empty-state layout and has
 * addFooterView pick the footer. Tapping a row opens MessageDetailsActivity with that message's
 * id.
 */
package com.norteren.dadedynasty.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.MessageData;
import com.norteren.dadedynasty.view.TopActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends TopActivity {

    private ListView mListView;
    private LinearLayout mLayout;
    private MessageListViewAdapter mMessageListViewAdapter;
    /**
     * One-based page number sent as page_num; onResume resets it to 1.
     */
    private int mPage = 1;
    /**
     * Set once a page returns fewer than 10 rows or none, which stops the scroll listener from
     * asking for more pages until onResume clears it.
     */
    private boolean isLastPage = false;
    /**
     * True while a msgList request is in flight. getData sets it and each response callback clears
     * it, so scrolling cannot queue a second page request on top of a pending one.
     */
    private boolean isRefresh = false;
    private View footerview;
    /**
     * Tag passed with each request to the shared queue and matched in onSucceed to route the
     * response.
     */
    private static final int MESSAGE_LIST = 53;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initTopbar("消息");
        initView();
        listener();
    }

    private void listener() {
        // 实现滚动监听，当滚动到最后时加载更多
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops at the bottom. With 10 rows loaded, position 9
                // or later (the footer sits at 10) must be visible, no request may be pending and
                // more pages must remain.
                if (scrollState == SCROLL_STATE_IDLE && !isRefresh && !isLastPage
                        && view.getLastVisiblePosition() >= mMessageListViewAdapter.getCount() - 1) {
                    isRefresh = true;
                    // The page counter advances before the request, so addFooterView sees the new
                    // page number when the response arrives.
                    mPage++;
                    getData(mPage);

                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_message_listview);
        mLayout = (LinearLayout) findViewById(R.id.ll_message_layout);
        mMessageListViewAdapter = new MessageListViewAdapter();
        mListView.setAdapter(mMessageListViewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, e.g. from MessageDetailsActivity. Rows are
        // cleared and paging restarts from page 1. The cleared list reaches the screen at once.
        mMessageListViewAdapter.remove();
        mMessageListViewAdapter.notifyDataSetChanged();
        mPage = 1;
        isLastPage = false;
        getData(mPage);
    }

    /**
     * Sends the page number and the application's user token as POST form fields and queues the
     * request on the application-wide queue; results arrive in onResponseListener.
     */
    private void getData(int page) {
        // Set here as well as in the scroll listener, so the page-1 load from onResume also blocks
        // scroll-triggered loads.
        isRefresh = true;
        Request<String> getMessageListRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Member/msgList", RequestMethod.POST);
        getMessageListRequest.add("user_token", MainApplication.getInstance().getUserToken());
        getMessageListRequest.add("page_num", page);
        MainApplication.getInstance().getRequestQueue().add(MESSAGE_LIST, getMessageListRequest, onResponseListener);
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case MESSAGE_LIST:
                    // Cleared first, so further pages can be requested once this response has been
                    // handled.
                    isRefresh = false;
                    String string = response.get();
                    JSONObject jsonObject = JSON.parseObject(string);
                    String status = jsonObject.getString("status");
                    // Only status "0" is handled; any other status leaves the rows, footer and
                    // empty view unchanged.
                    if ("0".equals(status)) {
                        // Rows sit at info.data.data. A missing info or outer data object throws
                        // here, while a missing inner array yields null and takes the else branch.
                        JSONArray data = jsonObject.getJSONObject("info").getJSONObject("data").getJSONArray("data");
                        if (data != null && data.size() > 0) {
                            // mLayout is shown only when a page comes back empty with no rows
                            // loaded; a non-empty page hides it.
                            mLayout.setVisibility(View.GONE);
                            List<MessageData> list = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                MessageData commentData = JSON.toJavaObject(data.getJSONObject(i), MessageData.class);
                                list.add(commentData);
                            }
                            // A full page is taken to be 10 rows: a page of 10 keeps paging open,
                            // while a page of 7 marks the last page.
                            isLastPage = list.size() < 10 ? true : false;
                            // The footer is rebuilt before the rows are added, using the
                            // isLastPage value just computed.
                            addFooterView();
                            mMessageListViewAdapter.addAll(list);
                        } else {
                            // An empty page also ends paging. The empty-state layout appears only
                            // if nothing was loaded before, e.g. when page 1 returns no rows.
                            isLastPage = true;
                            addFooterView();
                            if (mMessageListViewAdapter.getCount() == 0) {
                                mLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            isRefresh = false;
        }

        @Override
        public void onFinish(int what) {
            isRefresh = false;
        }
    };

    /**
     * Keeps at most one footer by removing the old one first. Page 1 gets a blank View; later
     * pages get the no-more layout when isLastPage is set and the progress layout otherwise. For
     * example, when page 1 returns 7 rows, the footer stays blank.
     */
    private void addFooterView() {
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(footerview); // 先把原来的footer移除掉
        }
        if (mPage == 1) {
            footerview = new View(this);
        } else {

            //加载更多，或者加载完毕
            footerview = View.inflate(this, isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        }

        mListView.addFooterView(footerview);
    }

    /**
     * Backs the ListView with an in-memory list of MessageData that grows only through addAll and
     * empties through remove.
     */
    class MessageListViewAdapter extends BaseAdapter {

        private List<MessageData> list = new ArrayList<>();

        /**
         * Clears without notifying, so the caller must call notifyDataSetChanged, as onResume
         * does.
         */
        public void remove() {
            list.clear();
        }

        public void addAll(List<MessageData> lists) {
            list.addAll(lists);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_item_message_title);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_item_message_content);
                viewHolder.imageViewIv = (ImageView) convertView.findViewById(R.id.iv_item_message_indicator);
                viewHolder.photoIv = (ImageView) convertView.findViewById(R.id.iv_item_message_photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleTv.setText(list.get(position).getTitle());
            viewHolder.contentTv.setText(list.get(position).getContent());
            // is_read "0" selects the message_read icon, a dark title and a visible indicator. Any
            // other value, including null, selects message_noread, a light title and a hidden
            // indicator.
            if ("0".equals(list.get(position).getIs_read())) {
                viewHolder.photoIv.setImageResource(R.mipmap.message_read);
                viewHolder.titleTv.setTextColor(Color.parseColor("#575757"));
                viewHolder.imageViewIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.photoIv.setImageResource(R.mipmap.message_noread);
                viewHolder.titleTv.setTextColor(Color.parseColor("#CCCCCC"));
                viewHolder.imageViewIv.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind because a recycled row may now show a
            // different position. MessageDetailsActivity reads the id extra with getStringExtra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessageActivity.this, MessageDetailsActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView titleTv;
            TextView contentTv;
            ImageView imageViewIv;
            ImageView photoIv;
        }
    }
}
