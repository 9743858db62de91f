/*
 * Shows a paged, pull-to-refresh list of message groups of one kind, chosen by the "message_type"
 * intent extra ("notification" or "activity"). initData posts a page request, and the shared
 * onResponseListener parses the reply, swaps the footer, then replaces or appends rows in
 * MessageAdapter and advances page. Each group row shows a time and holds a nested
 * ListItemAdapter, whose rows are marked read and handed to JumpScene when tapped. The scroll
 * listener, onRefresh and the response callbacks share page, isLoading and isLastPage, so a new
 * page is requested only while no other is loading and more pages remain.
 */
package com.norteren.dadedynasty.kefu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.publicClass.AutoReplayRequestHttp;
import com.norteren.dadedynasty.publicClass.JumpScene;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.MyListView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenterActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private Context context;
    private View footerView;
    private ImageButton back;
    /**
     * Set from the size of each reply. Once true, scrolling to the end no longer requests pages
     * until onRefresh clears it.
     */
    private boolean isLastPage;
    private MessageAdapter listviewAdapter;
    /**
     * Message kind from the intent. Only "notification" and "activity" pick data out of the
     * replies, and the kind also decides whether taps report read state.
     */
    private String type;
    private ListView listView;
    private ImageView image_logo;
    private TextView no_msg;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Next page to request, starting at 1. It goes up by one after each page is shown and is reset
     * by onRefresh.
     */
    private int page = 1;
    /**
     * True from initData until the page request finishes, so idle scrolls at the bottom do not
     * send a second request for the same page.
     */
    private boolean isLoading;
    /**
     * Request tags given to the queue. onSucceed and onFinish switch on them to tell a page load
     * from a read-all reply.
     */
    private static final int MESSAGE_TAG = 6387;
    private static final int READ_ALL_MSG = 1624;
    private AutoReplayRequestHttp auto;
    private SPUtils spUtils;
    /**
     * Holds whichever nested adapter was bound last, since each group row creates its own.
     */
    private ListItemAdapter listItemAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_activity);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#05160e"), true);
        this.context = this;
        spUtils = SPUtils.getInstance(context);
        auto = new AutoReplayRequestHttp(context);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {

        type = getIntent().getStringExtra("message_type");

        back = (ImageButton) findViewById(R.id.ib_back);
        TextView textView = (TextView) findViewById(R.id.tv_read_all);

        // Sends the read-all request. Its success handler calls onRefresh, so the list reloads
        // from page 1 with updated read state.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/All/readMsg", RequestMethod.POST);
                request.add("user_token", MainApplication.getInstance().getUserToken());
                request.add("type", "2");
                request.add("msg_id", "");
                MainApplication.getInstance().getRequestQueue().add(READ_ALL_MSG, request, onResponseListener);
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        image_logo = (ImageView) findViewById(R.id.image_logo);
        no_msg = (TextView) findViewById(R.id.no_msg);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setVisibility(View.VISIBLE);
        image_logo.setVisibility(View.GONE);
        no_msg.setVisibility(View.GONE);
        swipeRefresh.setColorSchemeColors(Color.rgb(251, 13, 28));
        swipeRefresh.setOnRefreshListener(this);
        // Global layout fires on every layout pass, so the listener removes itself first. The
        // spinner and the first page load then start once, after the views are laid out.
        swipeRefresh.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                swipeRefresh.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                swipeRefresh.setRefreshing(true);
                initData();
            }
        });


        ///上拉加载
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checks only when scrolling stops. getLastVisiblePosition counts the footer,
                // which sits at position getCount(): with 10 rows the footer is position 10, so
                // lastVisibleRow >= totalRow means the footer is on screen. The next page then
                // loads, unless one is already loading or the last page was reached.
                if (listviewAdapter != null && scrollState == SCROLL_STATE_IDLE) {
                    if (!isLastPage) {
                        int lastVisibleRow = view.getLastVisiblePosition();
                        int totalRow = listviewAdapter.getCount();
                        if (lastVisibleRow >= totalRow && !isLoading) {
                            initData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Posts a request for the current page and marks loading. The reply arrives in
     * onResponseListener under MESSAGE_TAG, which also advances page.
     */
    private void initData() {
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Msgcenter/allInit", RequestMethod.POST);
        request.add("getnum", "0");
        request.add("page", String.valueOf(page));
        request.add("user_token", MainApplication.getInstance().getUserToken());
        request.add("type", "0");
        // Set before queueing so the scroll listener cannot start a parallel request; onFinish
        // clears it.
        isLoading = true;
        MainApplication.getInstance().getRequestQueue().add(MESSAGE_TAG, request, onResponseListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles both requests, dispatching on the tag given when each was queued.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case MESSAGE_TAG:
                    try {

                        // A nonzero code or any parse error hides the list and shows the logo and
                        // the no-message text instead.
                        JSONObject obj = new JSONObject(response.get().toString());
                        int code = obj.optInt("code");
                        JSONObject data = obj.optJSONObject("data");
                        if (code == 0) {
                            swipeRefresh.setVisibility(View.VISIBLE);
                            image_logo.setVisibility(View.GONE);
                            no_msg.setVisibility(View.GONE);
                            // Each kind reads its own array from data. Any other type value fills
                            // nothing and leaves page unchanged.
                            if (type.equals("notification")) {
                                JSONObject notify_data = data.optJSONObject("notify_data");
                                JSONArray datas = notify_data.optJSONArray("data");
                                // A reply with fewer than three entries is taken as the last page:
                                // 2 entries set isLastPage, 3 keep paging. The footer is rebuilt
                                // to match, then page 1 replaces the rows and later pages append
                                // to them.
                                isLastPage = datas.length() < 3;
                                addFooterView();
                                fillData(page == 1 ? false : true, datas);
                                page++;

                            } else if (type.equals("activity")) {
                                JSONObject promotion_data = data.optJSONObject("promotion_data");
                                JSONArray promotionDatas = promotion_data.optJSONArray("data");
                                isLastPage = promotionDatas.length() < 3;
                                addFooterView();
                                fillData(page == 1 ? false : true, promotionDatas);
                                page++;
                            }


                        } else {
                            swipeRefresh.setVisibility(View.GONE);
                            image_logo.setVisibility(View.VISIBLE);
                            no_msg.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        swipeRefresh.setVisibility(View.GONE);
                        image_logo.setVisibility(View.VISIBLE);
                        no_msg.setVisibility(View.VISIBLE);
                    }
                    // Runs for the activity kind after every page reply, whether or not it parsed.
                    if (type.equals("activity")) {
                        auto.READMSG("",type);
                    }
                    break;
                // After the read-all request succeeds, reloads from page 1 so rows show their new
                // read state.
                case READ_ALL_MSG:
                    onRefresh();

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Shows the empty state only if nothing was ever loaded. A failed later page leaves
            // the existing rows in place.
            if (listviewAdapter == null) {
                swipeRefresh.setVisibility(View.GONE);
                image_logo.setVisibility(View.VISIBLE);
                no_msg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish(int what) {
            // Stops the spinner for either request, while isLoading is tied only to page loads.
            swipeRefresh.setRefreshing(false);
            if (what == MESSAGE_TAG) {
                isLoading = false;
            }
        }
    };


    /**
     * The first filled page creates and attaches the adapter, ignoring isAdd. After that, isAdd
     * chooses between append and replace.
     */
    private void fillData(boolean isAdd, JSONArray data) {
        if (listviewAdapter == null) {
            listviewAdapter = new MessageAdapter(context,data);
            listView.setAdapter(listviewAdapter);
        } else {
            listviewAdapter.refresh(isAdd, data);
        }
    }

    /**
     * Keeps a single footer by removing the previous one, tracked in footerView, before inflating
     * a new one. The new footer uses the no-more layout on the last page and the progress layout
     * otherwise.
     */
    private void addFooterView() {
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
        footerView = View.inflate(context, isLastPage ? R.layout.footer_nomore1 : R.layout.footer_progress, null);
        listView.addFooterView(footerView);
    }


    @Override
    public void onRefresh() {
        isLastPage = false;
        page = 1;
        initData();
    }

    /**
     * Adapts a JSONArray of group objects, each with a time and a list of messages; refresh
     * replaces or extends the array.
     */
    class MessageAdapter extends BaseAdapter {
        private Context context;
        private JSONArray array;


        public MessageAdapter(Context context,JSONArray datas) {
            this.context = context;
            this.array = datas;

        }

        @Override
        public int getCount() {
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_message_center, null);

            }
            // Reuses the holder stored as the view tag. A fresh view gets a new holder, which tags
            // itself.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            holder.fillData(position);


            return convertView;

        }

        /**
         * Appending copies each new object into the current array with put, while replacing swaps
         * the array reference. Either way the list is redrawn.
         */
        public void refresh(boolean isAdd, JSONArray newData) {
            if (isAdd) {
                for (int i = 0; i < newData.length(); i++) {
                    array.put(newData.optJSONObject(i));
                }
            } else {
                array = newData;
            }
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView tv_time;
            private MyListView item_listview;

            public ViewHolder(View itemView) {
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                item_listview = (MyListView) itemView.findViewById(R.id.item_listview);
                itemView.setTag(this);
            }

            /**
             * time is read as a string of seconds, parsed as an int, then scaled to milliseconds:
             * "1000" becomes 1,000,000 ms before TimeUtil formats it. A non-numeric value throws
             * here.
             */
            void fillData(int position) {
                JSONObject obj = array.optJSONObject(position);
                    //时间
                    String time = obj.optString("time");
                    long atTime = Integer.parseInt(time);
                    String notifytimeString = TimeUtil.getTimeShowString(atTime * 1000L, true);
                    tv_time.setText(notifytimeString);
                //子类
                JSONArray listArray = obj.optJSONArray("list");
                listItemAdapter = new ListItemAdapter( context,obj.optJSONArray("list"));
                item_listview.setAdapter(listItemAdapter);
            }
        }
    }
    /**
     * Adapts one group's JSONArray of messages. Taps update that JSON in place, so rebinding shows
     * read styling.
     */
    class ListItemAdapter extends BaseAdapter{
        private Context mcontext;
        private JSONArray marray;

        public ListItemAdapter( Context context,JSONArray array) {
            mcontext = context;
            marray = array;
        }

        @Override
        public int getCount() {
            return marray.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if(view == null){
                view = View.inflate(mcontext,R.layout.message_day_item,null);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if(holder == null){
                holder = new ViewHolder(view);
            }
            final ViewHolder finalHolder = holder;
            holder.fillData(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies read styling right away: grey text and the logo URL with ".jpg"
                    // appended, the same form fillData uses for read rows.
                    finalHolder.mssage_titile.setTextColor(Color.parseColor("#a9a8a8"));
                    finalHolder.tv_introduce.setTextColor(Color.parseColor("#a9a8a8"));
                    // Title and description are saved through spUtils before navigating.
                    spUtils.putString1("update_title",marray.optJSONObject(i).optString("msg_title"));
                    spUtils.putString1("update_describe",marray.optJSONObject(i).optString("desc"));
                    Picasso.with(context).load(marray.optJSONObject(i).optString("logo") + ".jpg")
                            .placeholder(R.mipmap.logo_03)
                            .error(R.mipmap.logo_03)
                            .into(finalHolder.iv_image);
                    try {
                        // Unread rows report read only for the notification kind, then get isread
                        // set to 1 in the JSON so later binds show them as read. The JumpScene
                        // call runs on every tap, and a JSONException from put is caught below.
                        if(marray.optJSONObject(i).optInt("isread") != 1 ){
                            if(type.equals("notification")){
                                auto.READMSG(marray.optJSONObject(i).optString("mark_id"),type);
                            }
                            marray.optJSONObject(i).put("isread", 1);
                        }
                        JumpScene jumpScene = new JumpScene(mcontext);
                        jumpScene.JumpTo(marray.optJSONObject(i),0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            private TextView mssage_titile;
            private TextView tv_introduce;
            private ImageView iv_image;

            public ViewHolder(View itemView) {
                mssage_titile = (TextView) itemView.findViewById(R.id.mssage_titile);
                tv_introduce = (TextView) itemView.findViewById(R.id.tv_introduce);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
                itemView.setTag(this);
            }

            /**
             * An isread of 1 selects grey text and the ".jpg" logo URL. Any other value, including
             * a missing key read as 0, selects dark text and the plain logo URL.
             */
            void fillData(int position) {

                JSONObject obj = marray.optJSONObject(position);

                mssage_titile.setText(obj.optString("msg_title"));
                tv_introduce.setText(obj.optString("desc"));

                int isRead = obj.optInt("isread");

                if(isRead == 1){
                    mssage_titile.setTextColor(Color.parseColor("#a9a8a8"));
                    tv_introduce.setTextColor(Color.parseColor("#a9a8a8"));
                    Picasso.with(context).load(obj.optString("logo") + ".jpg")
                            .placeholder(R.mipmap.logo_03)
                            .error(R.mipmap.logo_03)
                            .into(iv_image);
                }else {
                    mssage_titile.setTextColor(Color.parseColor("#484848"));
                    tv_introduce.setTextColor(Color.parseColor("#484848"));
                    Picasso.with(context).load(obj.optString("logo"))
                            .placeholder(R.mipmap.logo_03)
                            .error(R.mipmap.logo_03)
                            .into(iv_image);
                }



            }

        }
    }



}
