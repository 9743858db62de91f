/*
 * Lists one master's goods in a two-column grid, loading the first page together with the master's
 * profile and later pages as the list scrolls to its bottom. onAttach reads the "masterid" extra
 * from the host's intent and posts the detail request. Its reply fills the adapter and passes the
 * name and parsed details back to the host through CallBack. Both requests share one response
 * listener that switches on the request's what code, driving the host's swipe spinner and loading
 * view and clearing the mIsRefreshing and mIsLoadingMore flags. Pull-to-refresh empties the list,
 * resets the page counter and repeats the detail request.
 */
package com.norteren.dadedynasty.JadeCarvingMasterDetails;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.application.MyApplication;
import com.norteren.dadedynasty.bean.MasterDetails;
import com.norteren.dadedynasty.bean.MasterGoods;
import com.norteren.dadedynasty.bean.MasterInfo;
import com.norteren.dadedynasty.view.BorderCircleImageView;
import com.squareup.picasso.Picasso;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class JadeCarvingFragment extends Fragment {

    public RecyclerView mRecyclerView;
    private Context mContext;
    private RecycleAdapter adapter;
    private GridLayoutManager layout;
    /**
     * Host activity, cast in onAttach; it receives the master name and details after a successful
     * detail response.
     */
    private CallBack callback;
    private MasterDetails masterDetails = null;
    /**
     * Master id from the host intent's "masterid" extra, sent with both the detail request and
     * every page request.
     */
    private String id;
    /**
     * Next page to request. Page 1 arrives with the master-detail response, so scrolling starts at
     * 2. Each bottom-reached scroll call, while no page request is in flight, queues a request and
     * then advances this by one.
     */
    private int page = 2;
    /**
     * The what codes given to the request queue; every listener callback switches on them to tell
     * the detail request from a page request.
     */
    private static final int MASTER_DETAILS = 39;
    private static final int GET_MORE_MASTER_DETAILS = 40;
    /**
     * True from a pull-to-refresh until the detail request fails or finishes; while true the touch
     * listener consumes touches on the list.
     */
    private boolean mIsRefreshing = false;
    /**
     * True while a page request is in flight.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Same object as callback, used for its public swipe layout and loading view.
     */
    private JadeCarvingMasterDetailsActivity jadeActivity;



    /**
     * Implemented by the host; the detail response calls sendName before parsing goods and
     * sendMasterDetails after them.
     */
    public interface CallBack{
        void sendName(String name);
        void sendMasterDetails(MasterDetails masterDetails);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity, used for the layout manager, item inflation, Picasso loads and item
        // click intents.
        mContext = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host implements CallBack and is a
        // JadeCarvingMasterDetailsActivity.
        callback = (CallBack) context;
        jadeActivity = (JadeCarvingMasterDetailsActivity) context;
        id = getActivity().getIntent().getStringExtra("masterid");
        // The detail request is posted here, before onCreateView creates the adapter that its
        // reply fills.
        getMasterData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recycleview_layout, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns, vertical scrolling, not reversed.
        layout = new GridLayoutManager(mContext,2,GridLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layout);
        adapter = new RecycleAdapter();
        mRecyclerView.setAdapter(adapter);
        // Must run after the adapter exists, since the refresh handler calls adapter.removeAll.
        listener();
        return view;
    }

    public void listener(){

        // onScrolled fires on every scroll step; once a page request is queued, further bottom
        // hits are ignored until onFinish clears mIsLoadingMore, whether the request succeeded or
        // failed.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!mIsLoadingMore && isSlideToBottom(recyclerView)){
                    mIsLoadingMore = true;
                    // Post-increment sends the current value then advances it: the first bottom
                    // hit asks for page 2, the next for page 3.
                    loadMoreProduct(page++);
                }
            }
        });

        // Returning true while a refresh runs consumes the event, so the list's own touch handling
        // such as scrolling is skipped.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsRefreshing;
            }
        });

        // The fragment wires the host's swipe layout itself; page goes back to 2 because the
        // repeated detail reply brings page 1 again.
        jadeActivity.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.removeAll();
                jadeActivity.mSwipeRefreshLayout.setRefreshing(true);
                adapter.removeAll();
                mIsRefreshing = true;
                page = 2;
                getMasterData();
            }
        });
    }

    /**
     * True when the viewport's bottom edge reaches the content end, e.g. range 2000, extent 800,
     * offset 1200 gives 2000 >= 2000. A list shorter than the viewport already passes at offset 0.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }


    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            switch (what){
                case MASTER_DETAILS:
                    break;
                case GET_MORE_MASTER_DETAILS:
                    // Only page requests show the loading view; the detail request uses the swipe
                    // spinner.
                    jadeActivity.loadingView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what){
                case MASTER_DETAILS:
                    // The spinner stops before parsing, so it stops even when the status is not
                    // "0".
                    jadeActivity.mSwipeRefreshLayout.setRefreshing(false);
                    String str = response.get();
                    JSONObject jsonObject = JSON.parseObject(str);
                    String status = jsonObject.getString("status");
                    // Only status "0" counts as success; any other status adds no goods and calls
                    // neither callback.
                    if ("0".equals(status)){
                        JSONObject info = jsonObject.getJSONObject("info");

                        String name = info.getJSONObject("data").getString("name");
                        callback.sendName(name);
                        // On this reply the first page of goods sits under info.goodslist.data.
                        JSONObject goodslist = info.getJSONObject("goodslist");
                        JSONArray dataArray = goodslist.getJSONArray("data");//数据
                        // A null or empty array adds nothing; the header is still updated below.
                        if (dataArray!=null && dataArray.size()>0){
                            List<MasterGoods> list = new ArrayList<>();
                            for (int i = 0; i <dataArray.size() ; i++) {
                                MasterGoods masterGoods = new MasterGoods();
                                JSONObject data = dataArray.getJSONObject(i);
                                masterGoods.setGoods_id(data.getString("goods_id"));
                                masterGoods.setGoods_thumb(data.getString("goods_thumb"));
                                masterGoods.setGoods_name(data.getString("goods_name"));
                                masterGoods.setGoods_sn(data.getString("goods_sn"));
                                masterGoods.setHas_video(data.getString("has_video"));
                                masterGoods.setPlat_id(data.getString("plat_id"));
                                masterGoods.setActive_tags(data.getString("active_tags"));
                                masterGoods.setWincontent(data.getString("wincontent"));
                                masterGoods.setShop_price(data.getString("shop_price"));
                                // The nested master object is optional; goods without it keep no
                                // MasterInfo, and the binder then clears the name and avatar.
                                JSONObject master = data.getJSONObject("master");
                                if (!"".equals(master) && master != null){
                                    MasterInfo masterInfo = new MasterInfo();
                                    masterInfo.setId(master.getString("id"));
                                    masterInfo.setName(master.getString("name"));
                                    masterInfo.setLogo(master.getString("logo"));
                                    masterInfo.setIntro(master.getString("intro"));
                                    masterGoods.setMasterInfo(masterInfo);
                                }
                                list.add(masterGoods);
                            }
                            // Appends; after a refresh the list was emptied first, so these rows
                            // become the whole list again.
                            adapter.addAll(list);
                        }

                        JSONObject data = info.getJSONObject("data");
                        // fastjson binds the data object onto MasterDetails by property name;
                        // detail is then copied from the same object's "detail" key before the
                        // details go to the host.
                        masterDetails = JSON.toJavaObject(data,MasterDetails.class);
                        String url = info.getJSONObject("data").getString("detail");
                        masterDetails.setDetail(url);
                        callback.sendMasterDetails(masterDetails);
                    }
                    break;
                case GET_MORE_MASTER_DETAILS:
                    // Hidden here and again in onFinish.
                    jadeActivity.loadingView.setVisibility(View.GONE);
                    String get_more = response.get();
                    JSONObject more_jsonObject = JSON.parseObject(get_more);
                    String more_status = more_jsonObject.getString("status");
                    if ("0".equals(more_status)){
                        JSONObject more_info = more_jsonObject.getJSONObject("info");
                        // Page replies carry the goods array directly at info.data, not under
                        // goodslist as in the detail reply.
                        JSONArray more_dataArray = more_info.getJSONArray("data");//数据
                        // An empty page adds nothing, but page was already advanced, so the next
                        // bottom hit asks for the following number.
                        if (more_dataArray!=null && more_dataArray.size()>0){
                            List<MasterGoods> list = new ArrayList<>();
                            for (int i = 0; i <more_dataArray.size() ; i++) {
                                MasterGoods masterGoods = new MasterGoods();
                                JSONObject data = more_dataArray.getJSONObject(i);
                                masterGoods.setGoods_id(data.getString("goods_id"));
                                masterGoods.setGoods_thumb(data.getString("goods_thumb"));
                                masterGoods.setGoods_name(data.getString("goods_name"));
                                masterGoods.setGoods_sn(data.getString("goods_sn"));
                                masterGoods.setHas_video(data.getString("has_video"));
                                masterGoods.setPlat_id(data.getString("plat_id"));
                                masterGoods.setActive_tags(data.getString("active_tags"));
                                masterGoods.setWincontent(data.getString("wincontent"));
                                masterGoods.setShop_price(data.getString("shop_price"));
                                JSONObject master = data.getJSONObject("master");
                                if (!"".equals(master) && master != null){
                                    MasterInfo masterInfo = new MasterInfo();
                                    masterInfo.setId(master.getString("id"));
                                    masterInfo.setName(master.getString("name"));
                                    masterInfo.setLogo(master.getString("logo"));
                                    masterInfo.setIntro(master.getString("intro"));
                                    masterGoods.setMasterInfo(masterInfo);
                                }
                                list.add(masterGoods);
                            }
                            adapter.addAll(list);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Failure only resets the spinner or loading view; mIsLoadingMore is cleared in
            // onFinish.
            switch (what){
                case MASTER_DETAILS:
                    jadeActivity.mSwipeRefreshLayout.setRefreshing(false);
                    mIsRefreshing = false;
                    break;
                case GET_MORE_MASTER_DETAILS:
                    jadeActivity.loadingView.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after success or failure, so this is where both in-flight flags are always
            // reset.
            switch (what){
                case MASTER_DETAILS:
                    jadeActivity.mSwipeRefreshLayout.setRefreshing(false);
                    mIsRefreshing = false;
                    break;
                case GET_MORE_MASTER_DETAILS:
                    jadeActivity.loadingView.setVisibility(View.GONE);
                    mIsLoadingMore = false;
                    break;
            }
        }
    };

    private void loadMoreProduct(int page) {
        // Posts masterid and the page number; GET_MORE_MASTER_DETAILS routes the reply to the page
        // branch.
        Request<String> masterDetailRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Master/getMasterGoodsList.html", RequestMethod.POST);
        masterDetailRequest.add("masterid",id);
        masterDetailRequest.add("page",page);
        MyApplication.getInstance().getRequestQueue().add(GET_MORE_MASTER_DETAILS,masterDetailRequest,onResponseListener);
    }

    private void getMasterData(){
        // Sends only masterid; the reply carries the profile and the first page of goods.
        Request<String> masterDetailRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Master/masterDetail.html",RequestMethod.POST);
        masterDetailRequest.add("masterid",id);
        MyApplication.getInstance().getRequestQueue().add(MASTER_DETAILS,masterDetailRequest,onResponseListener);
    }

    class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder>{

        /**
         * Grows through addAll and is emptied by removeAll; bind positions and click handlers
         * index into it.
         */
        private List<MasterGoods> list = new ArrayList<>();

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gridview_jade_carving_industry,parent,false));

            return holder;
        }

        /**
         * Clears the backing list and notifies the view at once.
         */
        public void removeAll(){
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Pages accumulate in arrival order; notifyDataSetChanged rebinds every visible row
         * instead of only the inserted range.
         */
        public void addAll(List<MasterGoods> listData){
            list.addAll(listData);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // position is final so the click listener below can read the same item.
            MasterGoods masterGoods = list.get(position);

            // The master name and avatar are set when the goods carry master info, cleared otherwise.
            if (masterGoods.getMasterInfo() != null){
                holder.tv_title.setText(masterGoods.getMasterInfo().getName());
                Picasso.with(mContext).load(masterGoods.getMasterInfo().getLogo()).error(R.mipmap.load_data_erro).into(holder.bcImageView);
            } else {
                holder.tv_title.setText("");
                Picasso.with(mContext).cancelRequest(holder.bcImageView);
                holder.bcImageView.setImageDrawable(null);
            }

            // A has_video of "1" puts a video icon left of the product name; setCompoundDrawables
            // draws with the drawable's existing bounds, so they are set here. Any other value
            // passes null, clearing an icon a recycled row may still show.
            Drawable d = null;
            if (masterGoods.getHas_video().equals("1")){
                d = getResources().getDrawable(R.mipmap.video);
                d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
            }
            holder.tv_play.setGravity(Gravity.CENTER_VERTICAL);
            holder.tv_play.setCompoundDrawables(d,null,null,null);

            holder.tv_play.setText(masterGoods.getGoods_name());
            holder.tv_price.setText(masterGoods.getShop_price());
            // An empty thumbnail cancels any pending load and clears the image, so a recycled row
            // does not keep the previous product's photo.
            if (!"".equals(masterGoods.getGoods_thumb())){
                Picasso.with(mContext).load(masterGoods.getGoods_thumb()).error(R.mipmap.load_data_erro).into(holder.imageView);
            } else {
                Picasso.with(mContext).cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }

            // Badge: hidden for a null or empty tag; an all-digit tag such as "12" shows a fixed
            // label; any other text is shown as is.
            if (TextUtils.isEmpty(masterGoods.getActive_tags())){
                holder.tv_nine.setVisibility(View.GONE);
            }else if (masterGoods.getActive_tags().matches("[0-9]+")){
                holder.tv_nine.setVisibility(View.VISIBLE);
                holder.tv_nine.setText("9周年");
            }else {
                holder.tv_nine.setVisibility(View.VISIBLE);
                holder.tv_nine.setText(masterGoods.getActive_tags());
            }
            //点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("goods_id",list.get(position).getGoods_id());
                    intent.putExtra("plat_id",list.get(position).getPlat_id());
                    intent.putExtra("has_video",list.get(position).getHas_video());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        /**
         * Caches the text and image views of one grid item layout.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView tv_title;
            TextView tv_play,tv_nine;
            TextView tv_price;
            ImageView imageView;
            BorderCircleImageView bcImageView;

            public MyViewHolder(View view) {
                super(view);

                tv_title = (TextView) view.findViewById(R.id.tv_carving_industry_master_name);
                tv_play = (TextView) view.findViewById(R.id.tv_carving_industry_product_name);
                tv_nine = (TextView) view.findViewById(R.id.text_nine);
                tv_price = (TextView) view.findViewById(R.id.tv_carving_industry_product_price);
                imageView = (ImageView) view.findViewById(R.id.iv_carving_industry_product_photo);
                bcImageView = (BorderCircleImageView) view.findViewById(R.id.civ_carving_industry_master_photo);

            }
        }
    }
}
