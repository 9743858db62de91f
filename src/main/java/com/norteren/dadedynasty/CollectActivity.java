/*
 * Shows the user's favorites in one ListView split into two tabs, goods and content, which are
 * fetched together from the server and sorted into two lists by each entry's type. The RadioGroup
 * points mList at one of those lists and sets goodsOrContent, which getView reads to pick the row
 * layout and what a tap does. Edit mode reveals a check button on each row plus a select-all
 * button, and updateAllChecked keeps select-all in step with the rows' check flags. Deleting posts
 * the checked ids, and the shared response listener then clears the shown list and fetches it
 * again.
 */
package com.norteren.dadedynasty;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.CollectData;
import com.norteren.dadedynasty.view.CustomDialog;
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
 * 收藏
 */
public class CollectActivity extends TopActivity {
    private ListView mListView;
    private RadioGroup mRadioGroup;
    private LinearLayout clearEditLl, allDeleteLl, mAllLayout;
    private TextView finishTv;
    private RadioButton mRadioButton;
    /**
     * listBaby holds type "0" entries and listContent holds every other type. Both stay null until
     * a fetch succeeds with a non-empty array. mList is assigned the same list object, so check
     * flags set on a tab are still there after switching away and back.
     */
    private List<CollectData> listBaby, listContent;
    /**
     * Only "0" (goods tab) and "1" (content tab) are ever assigned here, and getView builds a row
     * only for these two values.
     */
    private String goodsOrContent = "0";
    /**
     * When true, rows show check buttons and a tap toggles the row's flag instead of opening a
     * detail screen.
     */
    private boolean isEdit = false;
    /**
     * Mirrors whether the select-all button is checked. The click handlers read this flag, not the
     * button, to decide which way to toggle.
     */
    private boolean isRadioCheck = false;
    /**
     * The list currently displayed. It starts empty so the adapter has something to count before
     * the first response arrives.
     */
    private List<CollectData> mList = new ArrayList<>();
    private MyListAdapter mMyListAdapter;
    /**
     * Passed as the "what" code with each request so the one shared onResponseListener can tell
     * which request answered.
     */
    private static final int COLLECT_LIST = 37;
    private static final int CANCEL_COLLECT = 38;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        MainApplication.getInstance().addActivity(this);
        // initView must run before listener, because listener attaches handlers to views and uses
        // the adapter that initView creates.
        initView();
        listener();
    }

    private void listener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scales from 1.0 to 1.1 on both axes around the button's center over 2000 ms.
                // setFillAfter keeps the checked tab enlarged, and the loop clears the animation
                // from every other tab so only the checked one stays enlarged.
                ScaleAnimation sAnim = new ScaleAnimation(1, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                sAnim.setDuration(2000);
                sAnim.setFillAfter(true);
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton.isChecked()) {
                        radioButton.startAnimation(sAnim);
                    } else {
                        radioButton.clearAnimation();
                    }
                }
                switch (checkedId) {
                    case R.id.rb_collect_baobei:
                        // Before the fetch has filled listBaby, an empty list is shown.
                        // updateAllChecked then treats that empty list as all checked, so
                        // select-all shows as checked.
                        mList = listBaby != null ? listBaby : new ArrayList<CollectData>();
                        goodsOrContent = "0";
                        updateAllChecked();
                        mMyListAdapter.notifyDataSetChanged();
                        break;
                    case R.id.rb_collect_content:
                        mList = listContent != null ? listContent : new ArrayList<CollectData>();
                        goodsOrContent = "1";
                        updateAllChecked();
                        mMyListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        // Tapping the select-all row flips isRadioCheck and copies the new state into every row of
        // the current tab. mRadioButton's handler below does the same when the button itself is
        // tapped.
        mAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRadioCheck) {
                    isRadioCheck = false;
                    mRadioButton.setChecked(false);
                    for (int i = 0; i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(false);
                    }

                } else {
                    mRadioButton.setChecked(true);
                    isRadioCheck = true;
                    for (int i = 0; i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(true);
                    }
                }
                mMyListAdapter.notifyDataSetChanged();
            }
        });
        mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRadioCheck) {
                    mRadioButton.setChecked(false);
                    isRadioCheck = false;
                    for (int i = 0; i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(false);
                    }
                } else {
                    mRadioButton.setChecked(true);
                    isRadioCheck = true;
                    for (int i = 0; i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(true);
                    }
                }
                mMyListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Checks select-all only when no row in mList is unchecked; a null or empty list counts as all
     * checked. Example: with flags true, false, true, isChecked turns false at the second row, so
     * select-all is unchecked.
     */
    private void updateAllChecked() {
        boolean isChecked = true;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                CollectData collectData = mList.get(i);
                if (!collectData.isCheck()) {
                    isChecked = false;
                }
            }
        }
        if (isChecked) {
            isRadioCheck = true;
            mRadioButton.setChecked(true);
        } else {
            isRadioCheck = false;
            mRadioButton.setChecked(false);
        }
    }

    /**
     * Finds the views and hides the delete bar, since isEdit starts false. It then queues the
     * fetch and attaches the adapter. The response is handled later through onResponseListener,
     * which uses mMyListAdapter.
     */
    private void initView() {
        mListView = findViewById(R.id.lv_collect_listview);
        mRadioGroup = findViewById(R.id.rg_collcet_footprint_radiogroup);
        clearEditLl = findViewById(R.id.ll_collect_footprint_clear_edit);
        finishTv = findViewById(R.id.tv_collect_footprint_right_text);
        allDeleteLl = findViewById(R.id.ll_collect_footprint_all_delete);
        mAllLayout = findViewById(R.id.ll_collect_all);
        mRadioButton = findViewById(R.id.rb_collect_radiobutton);
        if (isEdit) {
            allDeleteLl.setVisibility(View.VISIBLE);
        } else {
            allDeleteLl.setVisibility(View.GONE);
        }
        //获取数据
        getData();
        //设值
        mMyListAdapter = new MyListAdapter();
        mListView.setAdapter(mMyListAdapter);
    }

    /**
     * Posts the user token to the collect-list endpoint. The answer arrives in onResponseListener
     * under COLLECT_LIST.
     */
    public void getData() {
        Request<String> collectListRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Collect/collectList", RequestMethod.POST);
        collectListRequest.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(COLLECT_LIST, collectListRequest, onResponseListener);
    }

    /**
     * Dispatches on the clicked view's id to enter edit mode, leave it, go back, or delete.
     */
    public void collectFootprintClick(View v) {
        switch (v.getId()) {
            // Swaps the edit button for the finish text, shows the delete bar and redraws so the
            // rows show their check buttons.
            case R.id.ll_collect_footprint_clear_edit:
                clearEditLl.setVisibility(View.GONE);
                finishTv.setVisibility(View.VISIBLE);
                allDeleteLl.setVisibility(View.VISIBLE);
                isEdit = true;
                mMyListAdapter.notifyDataSetChanged();
                break;
            // Leaving edit mode resets select-all and every row's flag in the current tab, so the
            // next edit session starts with nothing selected there.
            case R.id.tv_collect_footprint_right_text:
                finishTv.setVisibility(View.GONE);
                allDeleteLl.setVisibility(View.GONE);
                clearEditLl.setVisibility(View.VISIBLE);
                isEdit = false;
                isRadioCheck = false;
                mRadioButton.setChecked(false);
                if (mList != null && mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(false);
                    }
                }
                mMyListAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_collect_footprint_back:
                finish();
                break;
            case R.id.btn_collect_footprint_delete:
                // The confirmation dialog appears only when the current tab has rows; otherwise
                // only a toast is shown.
                if (mList != null && mList.size() > 0) {
                    final CustomDialog dialog = new CustomDialog(this, R.style.MyDialog, R.layout.tip_delete_dialog);
                    dialog.setTitle("删除记录");
                    dialog.setText("确定要清空全部收藏记录？");
                    dialog.setConfirmBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Joins the ids of checked rows with commas. Example: if ids 5 and 9
                            // are checked, the buffer holds "5,9," and the substring drops the
                            // trailing comma to send "5,9". With nothing checked the buffer stays
                            // empty and no request is sent.
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < mList.size(); i++) {
                                CollectData collectData = mList.get(i);
                                if (collectData.isCheck()) {
                                    stringBuffer.append(collectData.getId() + ",");
                                }
                            }
                            if (stringBuffer.length() > 0) {
                                cancelCollect(stringBuffer.substring(0, stringBuffer.length() - 1));
                            }
                        }
                    }, "确定");
                    dialog.setCancelBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, "取消");
                    dialog.show();
                } else {
                    Toast.makeText(this, "您还没有收藏，无需删除", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the token and the comma-joined ids. The result is handled in onResponseListener under
     * CANCEL_COLLECT.
     */
    private void cancelCollect(String ids) {
        Request<String> allCancelRequest = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Collect/cancelCollectAll", RequestMethod.POST);
        allCancelRequest.add("user_token", MainApplication.getInstance().getUserToken());
        allCancelRequest.add("id", ids);
        MainApplication.getInstance().getRequestQueue().add(CANCEL_COLLECT, allCancelRequest, onResponseListener);
    }

    /**
     * Reads mList straight from the activity. Reassigning mList and calling notifyDataSetChanged
     * is therefore how a tab switch or new data reaches the ListView.
     */
    class MyListAdapter extends BaseAdapter {

        private void remove() {
            mList.clear();
        }

        /**
         * Clears the list object mList refers to, which is also listBaby or listContent, then
         * redraws.
         */
        private void removeAll() {
            mList.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the mList reference with the given list instead of copying items into it.
         */
        private void addAll(List<CollectData> lists) {
            mList = lists;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The null guard reports 0 rows when mList is null.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated from the layout chosen by goodsOrContent on each call. For any
            // other value, view stays null.
            View view = null;
            if ("0".equals(goodsOrContent)) {
                view = LayoutInflater.from(CollectActivity.this).inflate(R.layout.item_collect_footprint, null);
                ((TextView) view.findViewById(R.id.tv_goods_name)).setText(mList.get(position).getTitle());
                ((TextView) view.findViewById(R.id.tv_item_collect_number)).setText("编号：" + mList.get(position).getGoods_sn());
                // The image is loaded only when logo is not the empty string; logo_03 serves as
                // both placeholder and error image.
                if (!"".equals(mList.get(position).getLogo())) {
                    Picasso.with(CollectActivity.this).load(mList.get(position).getLogo()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into((ImageView) view.findViewById(R.id.iv_item_collect_footprint_photo));
                }
                final RadioButton radioButton = (RadioButton) view.findViewById(R.id.rb_item_collect_radiobutton);
                // In edit mode the button shows the row's stored flag, and both the row and the
                // button toggle it. Outside edit mode the button is hidden and a tap opens the
                // detail screen.
                if (isEdit) {
                    radioButton.setVisibility(View.VISIBLE);
                    if (mList.get(position).isCheck()) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unchecking a row turns select-all off directly. Checking one re-runs
                            // updateAllChecked, since it may have been the last unchecked row.
                            if (mList.get(position).isCheck()) {
                                radioButton.setChecked(false);
                                mList.get(position).setCheck(false);
                                isRadioCheck = false;
                                mRadioButton.setChecked(false);
                            } else {
                                radioButton.setChecked(true);
                                mList.get(position).setCheck(true);
                                updateAllChecked();
                            }
                        }
                    });
                    // Repeats the row's handler so a tap on either the row or its button toggles
                    // the same flag.
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mList.get(position).isCheck()) {
                                radioButton.setChecked(false);
                                mList.get(position).setCheck(false);
                                isRadioCheck = false;
                                mRadioButton.setChecked(false);
                            } else {
                                radioButton.setChecked(true);
                                mList.get(position).setCheck(true);
                                updateAllChecked();
                            }
                        }
                    });
                } else {
                    radioButton.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens goods detail, passing source_id as goods_id, plat_id, and
                            // has_video fixed at "1".
                            Intent intent = new Intent(CollectActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("goods_id", mList.get(position).getSource_id());
                            intent.putExtra("plat_id", mList.get(position).getPlat_id());
                            intent.putExtra("has_video", "1");
                            startActivity(intent);
                        }
                    });
                }
            } else if ("1".equals(goodsOrContent)) {
                // Content rows show the title, intro, category name and click count.
                view = LayoutInflater.from(CollectActivity.this).inflate(R.layout.item_collect_content, null);
                ((TextView) view.findViewById(R.id.tv_item_content_title)).setText(mList.get(position).getTitle());
                ((TextView) view.findViewById(R.id.tv_item_content_body)).setText(mList.get(position).getArticle_intro());
                ((TextView) view.findViewById(R.id.tv_item_content_cat_name)).setText(mList.get(position).getArticle_cat_name());
                ((TextView) view.findViewById(R.id.tv_item_content_click_views)).setText(mList.get(position).getClick_views());

                ImageView image = (ImageView) view.findViewById(R.id.iv_item_content_photo);
                if (!"".equals(mList.get(position).getLogo())) {
                    Picasso.with(CollectActivity.this).load(mList.get(position).getLogo()).error(R.mipmap.logo_03).placeholder(R.mipmap.logo_03).into(image);
                }
                final RadioButton radio = (RadioButton) view.findViewById(R.id.rb_item_content_radiobutton);

                if (isEdit) {
                    radio.setVisibility(View.VISIBLE);
                    if (mList.get(position).isCheck()) {
                        radio.setChecked(true);
                    } else {
                        radio.setChecked(false);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mList.get(position).isCheck()) {
                                radio.setChecked(false);
                                mList.get(position).setCheck(false);
                                isRadioCheck = false;
                                mRadioButton.setChecked(false);
                            } else {
                                radio.setChecked(true);
                                mList.get(position).setCheck(true);
                                updateAllChecked();
                            }
                        }
                    });
                    radio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mList.get(position).isCheck()) {
                                radio.setChecked(false);
                                mList.get(position).setCheck(false);
                                isRadioCheck = false;
                                mRadioButton.setChecked(false);
                            } else {
                                radio.setChecked(true);
                                mList.get(position).setCheck(true);
                                updateAllChecked();
                            }
                        }
                    });
                } else {
                    radio.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens article detail for item type "1" and video detail for type
                            // "2". Any other type does nothing on tap.
                            if ("1".equals(mList.get(position).getType())) {
                                Intent intent = new Intent(CollectActivity.this, ArticleDetailsInfoActivity.class);
                                intent.putExtra("article_id", mList.get(position).getSource_id());
                                intent.putExtra("article_name", mList.get(position).getTitle());
                                startActivity(intent);
                            } else if ("2".equals(mList.get(position).getType())) {
                                Intent intent = new Intent(CollectActivity.this, VideoViewDetailsActivity.class);
                                intent.putExtra("article_id", mList.get(position).getSource_id());
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
            return view;
        }
    }

    /**
     * Shared by both requests, and only onSucceed does any work, branching on the what code.
     * onStart, onFailed and onFinish are empty, so a failed request leaves the list as it was.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case COLLECT_LIST:
                    String str = response.get();
                    JSONObject jsonObject = JSON.parseObject(str);
                    String status = jsonObject.getString("status");
                    // Only status "0" with a non-empty data array replaces the lists. Otherwise
                    // listBaby, listContent and mList stay as they were.
                    if ("0".equals(status)) {

                        JSONObject info = jsonObject.getJSONObject("info");

                        JSONArray data = info.getJSONArray("data");

                        if (data != null && data.size() > 0) {
                            // Both lists are rebuilt from scratch on each success, so earlier
                            // check flags are dropped.
                            listBaby = new ArrayList<CollectData>();
                            listContent = new ArrayList<CollectData>();

                            for (int i = 0; i < data.size(); i++) {
                                CollectData collectData = new CollectData();
                                JSONObject jsonData = data.getJSONObject(i);
                                String type = jsonData.getString("type");

                                collectData.setId(jsonData.getString("id"));
                                collectData.setType(type);
                                collectData.setPlat_id(jsonData.getString("plat_id"));
                                collectData.setTitle(jsonData.getString("title"));
                                collectData.setLogo(jsonData.getString("logo"));
                                collectData.setSource_id(jsonData.getString("source_id"));
                                collectData.setAdd_time(jsonData.getLong("add_time"));

                                // Type "0" entries get goods_sn; any other type is read as content
                                // and gets the article fields.
                                if ("0".equals(type)) {//商品
                                    collectData.setGoods_sn(jsonData.getString("goods_sn"));
                                } else {//内容
                                    collectData.setArticle_name(jsonData.getString("article_name"));
                                    collectData.setArticle_intro(jsonData.getString("article_intro"));
                                    collectData.setClick_views(jsonData.getString("click_views"));
                                    collectData.setArticle_cat_name(jsonData.getString("article_cat_name"));
                                }

                                if ("0".equals(type)) {
                                    listBaby.add(collectData);
                                } else {
                                    listContent.add(collectData);
                                }
                            }
                            // Picks the list for the current tab; addAll assigns that reference to
                            // mList again and redraws.
                            boolean isBaby = "0".equals(goodsOrContent);
                            mList = isBaby ? listBaby : listContent;
                            mMyListAdapter.addAll(mList);
                        }
                    }


                    break;

                case CANCEL_COLLECT:

                    String cancelString = response.get();
                    JSONObject cancelJsonObject = JSON.parseObject(cancelString);

                    // The toast shows the server's message whatever the status. Only status "0"
                    // clears the shown list and refetches both tabs.
                    String cancelStatus = cancelJsonObject.getString("status");
                    JSONObject cancelInfo = cancelJsonObject.getJSONObject("info");

                    String cancelMsg = cancelInfo.getString("msg");
                    Toast.makeText(CollectActivity.this, cancelMsg, Toast.LENGTH_SHORT).show();
                    if ("0".equals(cancelStatus)) {
                        mMyListAdapter.removeAll();
                        getData();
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
}
