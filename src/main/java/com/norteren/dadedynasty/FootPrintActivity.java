/*
 * Shows the signed-in user's browsing history from the server as two tabs of one list, with goods
 * entries (type "0") on one tab and every other type on the other. A fetch parses the reply into
 * two lists, and the field mList points at whichever list the selected tab shows. The adapter
 * always reads mList, so switching tabs only reassigns it and refreshes. In edit mode each row
 * gets a radio button and a select-all control, and their state is kept in each item's check flag
 * plus isRadioCheck. Deleting sends the checked ids as one comma-joined string; on success the
 * list is cleared and fetched again.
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
 * Screen state lives in a few shared fields: mList for the rows, goodsOrContent for the active
 * tab, isEdit for edit mode, and isRadioCheck mirroring the select-all button. The adapter, the
 * click handlers and the response listener all read and write these same fields.
 */
public class FootPrintActivity extends TopActivity {

    private RadioGroup mRadioGroup;
    private ListView mListView;
    private LinearLayout clearEditLl;
    private TextView finishTv;
    private LinearLayout allDeleteLl;
    private LinearLayout mAllLayout;    //全选布局
    private RadioButton mRadioButton;

    private MyListAdapter mMyListAdapter;
    /**
     * "0" selects the goods tab and its row layout, "1" selects the content tab; getView draws
     * nothing for any other value.
     */
    private String goodsOrContent = "0";
    /**
     * Read by getView on every redraw, so flipping it only takes effect after
     * notifyDataSetChanged.
     */
    private boolean isEdit = false;
    /**
     * Kept in step with mRadioButton's checked state; the toggle handlers branch on this flag
     * rather than on the button's own state.
     */
    private boolean isRadioCheck = false;

    /**
     * Both lists stay null until the first successful fetch returns a non-empty data array, and
     * they are rebuilt as new lists on each such fetch.
     */
    private List<CollectData> listBaby;
    private List<CollectData> listContent;
    /**
     * Always aliases listBaby, listContent or the starting empty list rather than holding a copy,
     * so clearing it also empties the list it points at.
     */
    private List<CollectData> mList = new ArrayList<>();

    /**
     * Request codes passed to the queue and matched again in onSucceed to tell the two replies
     * apart.
     */
    private static final int RECORD_LIST = 39;
    private static final int CANCEL_RECORE = 40;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_print);

        // initView starts the fetch and builds the adapter, so listener() runs after
        // mMyListAdapter and mRadioButton already exist.
        MainApplication.getInstance().addActivity(this);
        initView();
        listener();
    }

    private void listener() {
        // A tab change swaps the shared list pointer and recomputes select-all from the new tab's
        // items, because each tab keeps its own check flags.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //动画
                ScaleAnimation sAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                sAnim.setDuration(2000); // 设置动画时长
                sAnim.setFillAfter(true); // 保持动画结束的状态
                // Only the checked tab button keeps the enlarged state; clearing the others'
                // animations drops their scale-up.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radioButton = (RadioButton) group.getChildAt(i);
                    if (radioButton.isChecked()){
                        radioButton.startAnimation(sAnim);
                    } else {
                        radioButton.clearAnimation();
                    }
                }

                // Before the first fetch both lists are null, so mList becomes null here; getCount
                // then reports zero rows.
                switch (checkedId) {
                    case R.id.rb_footprint_baobei:
                        mList = listBaby;
                        goodsOrContent = "0";
                        updateAllChecked();
                        mMyListAdapter.notifyDataSetChanged();
                        break;

                    case R.id.rb_footprint_content:
                        mList = listContent;
                        goodsOrContent = "1";
                        updateAllChecked();
                        mMyListAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        //全选布局监听
        mAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the select-all button's own handler below, so tapping the whole
                // row or just the button gives the same result.
                if (isRadioCheck){
                    isRadioCheck = false;
                    mRadioButton.setChecked(false);
                    //设置全选为false
                    for (int i = 0; mList != null && i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(false);
                    }
                } else {
                    mRadioButton.setChecked(true);
                    isRadioCheck = true;
                    //设置全选为true
                    for (int i = 0; mList != null && i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(true);
                    }
                }
                mMyListAdapter.notifyDataSetChanged();
            }
        });

        //全选控件监听
        mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's checked state is set by hand from isRadioCheck, so the handler
                // works the same whatever the button itself did on the tap.
                if (isRadioCheck){
                    mRadioButton.setChecked(false);
                    isRadioCheck = false;
                    //设置全选为false
                    for (int i = 0; mList != null && i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(false);
                    }
                } else {
                    mRadioButton.setChecked(true);
                    isRadioCheck = true;
                    //设置全选为true
                    for (int i = 0; mList != null && i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        infoData.setCheck(true);
                    }
                }
                mMyListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Recomputes select-all from the current items: it turns on only if no item is unchecked. A
     * null or empty list leaves isChecked true, so select-all is shown checked for an empty tab.
     */
    private void updateAllChecked() {
        boolean isChecked = true;
        if (mList != null){
            for (int i = 0; i < mList.size(); i++) {
                CollectData collectData = mList.get(i);
                if (!collectData.isCheck()){
                    isChecked = false;
                }
            }
        }
        if (isChecked){
            isRadioCheck = true;
            mRadioButton.setChecked(true);
        } else {
            isRadioCheck = false;
            mRadioButton.setChecked(false);
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_footprint_listview);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_footprint_radiogroup);
        clearEditLl = (LinearLayout) findViewById(R.id.ll_footprint_clear_edit);
        finishTv = (TextView) findViewById(R.id.tv_footprint_right_text);
        allDeleteLl = (LinearLayout) findViewById(R.id.ll_footprint_all_delete);
        mAllLayout = (LinearLayout) findViewById(R.id.ll_footprint_all);
        mRadioButton = (RadioButton) findViewById(R.id.rb_footprint_radiobutton);

        // isEdit is still false on first creation, so the delete bar starts hidden.
        if (isEdit){
            allDeleteLl.setVisibility(View.VISIBLE);
        } else {
            allDeleteLl.setVisibility(View.GONE);
        }
        // The request is only queued here; the adapter is created right after and is in place
        // before onSucceed uses it.
        getData();

        mMyListAdapter = new MyListAdapter();
        mListView.setAdapter(mMyListAdapter);
    }

    /**
     * Posts the user token and hands the reply to onResponseListener under RECORD_LIST. It is also
     * called again after a successful delete to reload the list.
     */
    public void getData(){
        Request<String> collectListRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v1/Record/recordList", RequestMethod.POST);
        // The token is read from the application object on every call, so the request uses
        // whichever user is signed in at that moment.
        collectListRequest.add("user_token", MainApplication.getInstance().getUserToken());
        MainApplication.getInstance().getRequestQueue().add(RECORD_LIST, collectListRequest, onResponseListener);
    }

    /**
     * Single click handler shared by several views; it branches on the clicked view's id, and each
     * case changes the edit-mode views and isEdit together.
     */
    public void collectFootprintClick(View v){
        switch (v.getId()){
            case R.id.ll_footprint_clear_edit: //编辑
                // Entering edit mode swaps the edit control for the finish text and shows the
                // delete bar; the redraw makes getView show the row radio buttons.
                clearEditLl.setVisibility(View.GONE);
                finishTv.setVisibility(View.VISIBLE);
                allDeleteLl.setVisibility(View.VISIBLE);
                isEdit = true;
                mMyListAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_footprint_right_text: //完成
                // Leaving edit mode clears the check flags of the current tab only; the other
                // tab's items keep theirs.
                finishTv.setVisibility(View.GONE);
                allDeleteLl.setVisibility(View.GONE);
                clearEditLl.setVisibility(View.VISIBLE);
                isEdit = false;
                //设置全选为false
                if (mList != null && mList.size() > 0){
                    for (int i = 0; i < mList.size(); i++) {
                        CollectData infoData = mList.get(i);
                        // Every item in the current tab is unchecked when editing ends.
                        if (infoData.isCheck()){
                            infoData.setCheck(false);
                        }
                    }
                }
                mMyListAdapter.notifyDataSetChanged();
                break;

            case R.id.iv_footprint_back: //返回
                finish();
                break;

            case R.id.btn_footprint_delete: //删除
                // The confirmation dialog only opens when the current tab has rows; otherwise a
                // toast is shown instead.
                if (mList != null && mList.size() > 0){
                    final CustomDialog dialog = new CustomDialog(this, R.style.MyDialog, R.layout.tip_delete_dialog);
                    dialog.setTitle("删除足迹");
                    dialog.setText("确定要删除浏览记录？");
                    dialog.setConfirmBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Builds the id list from checked items in list order. For example,
                            // with checked ids 5 and 9 the buffer holds "5,9," and the trailing
                            // comma is cut before sending, giving "5,9".
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i = 0; i < mList.size(); i++) {
                                CollectData collectData = mList.get(i);
                                if (collectData.isCheck()){
                                    stringBuffer.append(collectData.getId() + ",");
                                }
                            }
                            //没有选中的记录
                            if (stringBuffer.length() == 0) {
                                // Confirming with nothing checked just closes the dialog and sends
                                // no request.
                                return;
                            }
                            cancelCollect(stringBuffer.substring(0, stringBuffer.length() - 1));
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
                    // Shown when the current tab has no rows, including before any fetch has
                    // filled it.
                    Toast.makeText(this, "您还没有浏览记录，无需清空", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

    //删除足迹记录
    private void cancelCollect(String ids){
        // Deletes every id in the comma-joined string with one request; the reply is handled in
        // onSucceed under CANCEL_RECORE.
        Request<String> allCancelRequest = NoHttp.createStringRequest("https://api.app.example/index.php/v1/Record/recordDel", RequestMethod.POST);
        allCancelRequest.add("user_token", MainApplication.getInstance().getUserToken());
        allCancelRequest.add("id", ids);
        // The same listener handles both request codes, so the code passed here decides which
        // branch parses the reply.
        MainApplication.getInstance().getRequestQueue().add(CANCEL_RECORE, allCancelRequest, onResponseListener);
    }

    /**
     * Only onSucceed does any work; start, failure and finish callbacks are left empty, so a
     * failed request changes nothing on screen.
     */
    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String footprint;

            switch (what){
                case RECORD_LIST:
                    footprint = response.get();
                    JSONObject jsonObject = JSON.parseObject(footprint);
                    String status = jsonObject.getString("status");
                    // Only status "0" is treated as success. For any other status the lists and
                    // the adapter are left as they were.
                    if ("0".equals(status)){
                        JSONObject info = jsonObject.getJSONObject("info");
                        JSONArray data = info.getJSONArray("data");
                        // An empty or missing data array keeps the previous lists and mList
                        // untouched.
                        if (data != null && data.size() > 0){
                            //宝贝
                            listBaby = new ArrayList<>();
                            //文章
                            listContent = new ArrayList<>();
                            // Each entry is split by its type field: type "0" goes to goods, any
                            // other value goes to content.
                            for (int i = 0; i < data.size(); i++) {
                                CollectData collectData = new CollectData();
                                JSONObject jsonData = data.getJSONObject(i);
                                // Fields common to both kinds are copied first; add_time is read
                                // as a long.
                                String type = jsonData.getString("type");
                                collectData.setId(jsonData.getString("id"));
                                collectData.setType(type);
                                collectData.setPlat_id(jsonData.getString("plat_id"));
                                collectData.setTitle(jsonData.getString("title"));
                                collectData.setLogo(jsonData.getString("logo"));
                                collectData.setSource_id(jsonData.getString("source_id"));
                                collectData.setAdd_time(jsonData.getLong("add_time"));
                                // Goods entries only carry goods_sn, while every other type gets
                                // the four article fields used by the content row layout.
                                if ("0".equals(type)){
                                    collectData.setGoods_sn(jsonData.getString("goods_sn"));
                                } else {
                                    collectData.setArticle_name(jsonData.getString("article_name"));
                                    collectData.setArticle_intro(jsonData.getString("article_intro"));
                                    collectData.setClick_views(jsonData.getString("click_views"));
                                    collectData.setArticle_cat_name(jsonData.getString("article_cat_name"));
                                }

                                if ("0".equals(type)){
                                    listBaby.add(collectData);
                                } else {
                                    listContent.add(collectData);
                                }
                            }
                            // Points mList at the list for the tab currently shown, so a reload
                            // keeps the user on the same tab.
                            boolean isBaby = "0".equals(goodsOrContent);
                            mList = isBaby ? listBaby : listContent;
                            mMyListAdapter.addAll(mList);
                        }
                    }
                    break;

                case CANCEL_RECORE:
                    footprint = response.get();
                    JSONObject jsonObject1 = JSON.parseObject(footprint);
                    String status1 = jsonObject1.getString("status");
                    // The server message is shown whatever the status; only status "0" clears and
                    // reloads.
                    JSONObject info = jsonObject1.getJSONObject("info");
                    String msg = info.getString("msg");
                    Toast.makeText(FootPrintActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // removeAll empties the list mList currently points at before the fresh fetch
                    // replaces both lists.
                    if ("0".equals(status1)) {
                        //刷新列表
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

    /**
     * Inner adapter with no data of its own: every method reads and writes the activity's mList,
     * goodsOrContent and isEdit.
     */
    class MyListAdapter extends BaseAdapter {

        private void remove() {
            mList.clear();
        }

        /**
         * Clears the list in place and redraws at once, so the rows vanish before the reload
         * arrives.
         */
        private void removeAll() {
            mList.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the activity's mList pointer itself, not the contents of the old list.
         */
        private void addAll(List<CollectData> lists){
            mList = lists;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null mList counts as an empty list, which covers a tab whose list was never
            // filled.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is reloaded or
            // reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so listeners
            // and checked states are set fresh each time.
            View view = null;
            // The layout, bound fields and click behaviour all depend on the active tab, not on
            // the item's own type.
            if ("0".equals(goodsOrContent)){
                view = LayoutInflater.from(FootPrintActivity.this).inflate(R.layout.item_collect_footprint, null);
                ((TextView) view.findViewById(R.id.tv_goods_name)).setText(mList.get(position).getTitle());
                ((TextView) view.findViewById(R.id.tv_item_collect_number)).setText("编号："+mList.get(position).getGoods_sn());
                // An empty logo string skips loading; a non-empty one shows the fallback image
                // while loading and if loading fails.
                if (!"".equals(mList.get(position).getLogo())){
                    Picasso.with(FootPrintActivity.this).load(mList.get(position).getLogo()).error(R.mipmap.logo_03).placeholder(R.mipmap.logo_03).into((ImageView) view.findViewById(R.id.iv_item_collect_footprint_photo));
                }
                // The row's radio button only mirrors the item's check flag; the flag on the data
                // item is what deletion reads.
                final RadioButton radioButton = (RadioButton) view.findViewById(R.id.rb_item_collect_radiobutton);
                // In edit mode a tap on the row or on its radio button toggles the item's check
                // flag instead of opening details.
                if (isEdit){
                    radioButton.setVisibility(View.VISIBLE);
                    if (mList.get(position).isCheck()){
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mList.get(position).isCheck()){
                                radioButton.setChecked(false);
                                mList.get(position).setCheck(false);
                                // Unchecking any one item always clears select-all. Checking an
                                // item goes through updateAllChecked instead, so select-all turns on
                                // only when every item is checked.
                                mRadioButton.setChecked(false);
                                isRadioCheck = false;
                            } else {
                                radioButton.setChecked(true);
                                mList.get(position).setCheck(true);
                                updateAllChecked();
                            }
                        }
                    });
                    // Repeats the row handler so a tap that lands on the radio button itself gives
                    // the same toggle.
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mList.get(position).isCheck()){
                                radioButton.setChecked(false);
                                mList.get(position).setCheck(false);
                                mRadioButton.setChecked(false);
                                isRadioCheck = false;
                            } else {
                                radioButton.setChecked(true);
                                mList.get(position).setCheck(true);
                                updateAllChecked();
                            }
                        }
                    });
                } else {
                    // Outside edit mode the radio button is hidden and a tap opens the goods
                    // detail screen.
                    radioButton.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FootPrintActivity.this, GoodsDetailActivity.class);
                            intent.putExtra("goods_id", mList.get(position).getSource_id());
                            intent.putExtra("plat_id", mList.get(position).getPlat_id());
                            // The goods detail screen is always told the item has video, whatever
                            // the item is.
                            intent.putExtra("has_video", "1");
                            startActivity(intent);
                        }
                    });
                }
            } else if ("1".equals(goodsOrContent)){
                // Content rows show title, intro, category name and view count from the fields
                // parsed for non-goods entries.
                view = LayoutInflater.from(FootPrintActivity.this).inflate(R.layout.item_collect_content, null);
                ((TextView) view.findViewById(R.id.tv_item_content_title)).setText(mList.get(position).getTitle());
                ((TextView) view.findViewById(R.id.tv_item_content_body)).setText(mList.get(position).getArticle_intro());
                ((TextView) view.findViewById(R.id.tv_item_content_cat_name)).setText(mList.get(position).getArticle_cat_name());
                ((TextView) view.findViewById(R.id.tv_item_content_click_views)).setText(mList.get(position).getClick_views());
                if (!"".equals(mList.get(position).getLogo())){
                    Picasso.with(FootPrintActivity.this).load(mList.get(position).getLogo()).error(R.mipmap.logo_03).placeholder(R.mipmap.logo_03).into((ImageView) view.findViewById(R.id.iv_item_content_photo));
                }
                // Same edit-mode checking rules as goods rows, applied to the content row's own
                // radio button.
                final RadioButton radio = (RadioButton) view.findViewById(R.id.rb_item_content_radiobutton);
                if (isEdit){
                    radio.setVisibility(View.VISIBLE);
                    if (mList.get(position).isCheck()){
                        radio.setChecked(true);
                    } else {
                        radio.setChecked(false);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mList.get(position).isCheck()){
                                radio.setChecked(false);
                                mList.get(position).setCheck(false);
                                mRadioButton.setChecked(false);
                                isRadioCheck = false;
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
                            if (mList.get(position).isCheck()){
                                radio.setChecked(false);
                                mList.get(position).setCheck(false);
                                mRadioButton.setChecked(false);
                                isRadioCheck = false;
                            } else {
                                radio.setChecked(true);
                                mList.get(position).setCheck(true);
                                updateAllChecked();
                            }
                        }
                    });
                } else {
                    // Outside edit mode a tap opens a screen chosen by the item's own type.
                    radio.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type "1" opens the article screen with its id and title, and type
                            // "2" opens the video screen with its id; any other type does nothing
                            // on tap.
                            if ("1".equals(mList.get(position).getType())){
                                Intent intent = new Intent(FootPrintActivity.this, ArticleDetailsInfoActivity.class);
                                intent.putExtra("article_id", mList.get(position).getSource_id());
                                intent.putExtra("article_name", mList.get(position).getTitle());
                                startActivity(intent);
                            } else if ("2".equals(mList.get(position).getType())){
                                Intent intent = new Intent(FootPrintActivity.this, VideoViewDetailsActivity.class);
                                intent.putExtra("article_id", mList.get(position).getSource_id());
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
            // Stays null if goodsOrContent is neither "0" nor "1", since neither branch inflates a
            // row.
            return view;
        }
    }
}
