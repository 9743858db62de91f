/*
 * Shows one tab of red-packet vouchers as a list, with a tab number taken from the fragment
 * arguments. The flow runs in order: onAttach takes the host activity as the callback,
 * onCreateView inflates the layout, then initView reads the tab number, attaches the adapter and
 * posts the list request. The response listener parses the JSON body, reports the total to the
 * host through FragmentCallBack, and either fills MyListAdapter or shows the empty-state layout.
 * The same tab number also decides how every row in the adapter is drawn.
 */
package com.norteren.dadedynasty.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.MainApplication;
import com.norteren.dadedynasty.bean.RedList;
import com.norteren.dadedynasty.my.RedCardVoucherActivity;
import com.norteren.dadedynasty.view.CustomDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包列表内容的fragment
 */

public class RedCardVoucherFragment extends Fragment {

    private View view;
    private LinearLayout mLayout;
    private ListView mListView;

    private MyListAdapter myListAdapter;

    /**
     * Tab selector read from the "INDEX" argument. It is sent as the request "type" and chooses
     * the row style: 1 is the active style with copying, 2 and any other value are greyed styles
     * with different stamp images.
     */
    private int index = 1;
    /**
     * The "what" tag attached to the queued request, so onSucceed can tell this response apart
     * from others.
     */
    private final static int RED_LIST = 41;
    /**
     * Set in onAttach, so it is non-null by the time any response arrives.
     */
    private FragmentCallBack fragmentCallBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view does not take layout parameters from the
        // container.
        view = inflater.inflate(R.layout.fragment_red_card_voucher, null);
        initView();
        return view;
    }

    /**
     * Must run after the arguments bundle is set, because getArguments() is dereferenced directly.
     * A missing "INDEX" key gives 0, which selects the greyed has_isused style. The adapter is
     * attached before the request, so the list exists when results land.
     */
    private void initView() {

        //获取标题参数
        index = getArguments().getInt("INDEX");
        mLayout = (LinearLayout) view.findViewById(R.id.ll_red_card_layout);
        mListView = (ListView) view.findViewById(R.id.lv_red_card_listview);
        myListAdapter = new MyListAdapter();
        mListView.setAdapter(myListAdapter);
        getData(index);
    }

    private void getData(int index) {
        // The POST carries the tab number, the current user token and a fixed time value of 1. The
        // reply comes back asynchronously to onResponseListener.
        Request<String> getRedRequest = NoHttp.createStringRequest("https://api.vendor.example/index.php/v1/Red/redList.html", RequestMethod.POST);
        getRedRequest.add("type", index);
        MainApplication.getInstance().getUserToken();
        getRedRequest.add("user_token",MainApplication.getInstance().getUserToken());
        getRedRequest.add("time", 1);

        // RED_LIST is passed as the "what" value, which onSucceed switches on.
        MainApplication.getInstance().getRequestQueue().add(RED_LIST, getRedRequest, onResponseListener);
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only RED_LIST is handled, and any other tag is ignored.
            switch (what){
                case RED_LIST:
                    try {
                        String body = response.get();
                        JSONObject jsonObject = JSON.parseObject(body);
                        JSONArray data = jsonObject.getJSONArray("data");
                        // The total goes to the host before the data check, so a tab with no rows
                        // still reports its count. Without a "pager" object the row count is used,
                        // and any parse failure lands in the catch and shows the empty-state layout.
                        JSONObject pager = jsonObject.getJSONObject("pager");
                        int counts = pager != null ? pager.getIntValue("record_count") : (data != null ? data.size() : 0);
                        // Reports counts under this fragment's index, so the host can label the
                        // matching tab. With a pager record_count of 12, the host receives (index,
                        // 12) even if only a few rows came back.
                        fragmentCallBack.setcounts(index,counts);
                        if (data != null && data.size() > 0) {
                            List<RedList> redLists = new ArrayList<>();
                            // Hides the empty-state layout and shows the list, since earlier
                            // responses may have left them the other way.
                            mLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < data.size(); i++) {
                                RedList red = JSON.toJavaObject(data.getJSONObject(i), RedList.class);
                                redLists.add(red);
                            }
                            // Replaces the adapter's whole list rather than appending, so a
                            // repeated request does not duplicate rows.
                            myListAdapter.add(redLists);

                        }else {
                            // Only the empty-state layout is made visible here, and the list view
                            // keeps whatever visibility it had.
                            mLayout.setVisibility(View.VISIBLE);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        mLayout.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Any network failure shows the empty-state layout, whatever the "what" tag.
            mLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish(int what) {

        }
    };

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host must be a RedCardVoucherActivity, or this cast throws ClassCastException when
        // the fragment is attached.
        fragmentCallBack = (RedCardVoucherActivity) context;
    }

    /**
     * Implemented by the host activity to receive the record total for each tab index.
     */
    public interface FragmentCallBack {
        public void setcounts(int index, int counts);
    }

    class MyListAdapter extends BaseAdapter {
        private List<RedList> list = new ArrayList<>();

        /**
         * Clears the rows but does not call notifyDataSetChanged, so the ListView only redraws on
         * a later add or another notify.
         */
        public void remove() {
            list.clear();
        }

        /**
         * Keeps a reference to the caller's list instead of copying it, then asks the ListView to
         * redraw.
         */
        public void add(List<RedList> list) {
            this.list = list;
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

            // Rows have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // cached in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_red_card_have, null);
                viewHolder = new ViewHolder();
                viewHolder.redNumberTv = (TextView) convertView.findViewById(R.id.tv_item_red_card_num);
                viewHolder.redPriceTv = (TextView) convertView.findViewById(R.id.tv_red_card_price);
                viewHolder.rbconditionTv = (TextView) convertView.findViewById(R.id.tv_red_card_rbcondition);
                viewHolder.redNameTv = (TextView) convertView.findViewById(R.id.tv_red_card_name);
                viewHolder.redUseTv = (TextView) convertView.findViewById(R.id.tv_red_card_use);
                viewHolder.redUseIv = (ImageView) convertView.findViewById(R.id.iv_item_red_card_use);
                viewHolder.copyBtn = (Button) convertView.findViewById(R.id.btn_item_red_card_copy);
                viewHolder.layoutGround = (LinearLayout) convertView.findViewById(R.id.ll_item_red_card_ground);
                viewHolder.redDateTv = (TextView) convertView.findViewById(R.id.tv_item_red_cared_date);
                viewHolder.redTagsTv = (TextView) convertView.findViewById(R.id.tv_red_card_tags);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
           final RedList red = list.get(position);
            viewHolder.redNumberTv.setText("红包码：" + red.getRbsn());
            viewHolder.redPriceTv.setText(red.getRprize());
            viewHolder.rbconditionTv.setText(red.getRbcondition());
            // The nested activity object supplies the name, rule and date range, so it must be
            // non-null for every row.
            viewHolder.redNameTv.setText(red.getActivity().getRbname());
            viewHolder.redUseTv.setText(red.getActivity().getRbrule());
            String startTime = red.getActivity().getStarttime();
            String endTime = red.getActivity().getEndtime();
            viewHolder.redDateTv.setText(startTime+"——"+endTime);
            // The tag shows only when the price is all digits. For example, "20" shows it, while
            // "8.5" or "满100" hides it.
            if (isNumeric(red.getRprize())){
                viewHolder.redTagsTv.setVisibility(View.VISIBLE);
            }else {
                viewHolder.redTagsTv.setVisibility(View.GONE);
            }
            // index is fragment-wide, so every row in one list takes the same branch. Each branch
            // sets the background, the enabled state and the icon visibility, so recycled rows
            // never keep another style.
            if (index == 1) {
                viewHolder.layoutGround.setBackgroundResource(R.mipmap.red_card_red);
                viewHolder.copyBtn.setEnabled(true);
                viewHolder.redUseIv.setVisibility(View.GONE);
                // A fresh listener is attached on every bind, so it always captures the row's
                // current red object.
                viewHolder.copyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.MyDialog, R.layout.tip_delete_dialog);
                        dialog.setTitle("复制红包码");
                        dialog.setText("红包码：" + red.getRbsn());
                        dialog.setConfirmBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the voucher code as plain text under the label "text",
                                // and only after the user confirms in the dialog.
                                ClipData clipData = ClipData.newPlainText("text", red.getRbsn());
                                clipboardManager.setPrimaryClip(clipData);
                                dialog.dismiss();
                            }
                        },"确定");
                        dialog.setCancelBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        },"取消");
                        dialog.show();
                    }
                });
            } else {
                // Non-active tabs disable the copy button and show a stamp image over the greyed
                // background.
                viewHolder.copyBtn.setEnabled(false);
                viewHolder.redUseIv.setVisibility(View.VISIBLE);
                viewHolder.layoutGround.setBackgroundResource(R.mipmap.red_card_hint);
                if (index == 2){
                    viewHolder.redUseIv.setImageResource(R.mipmap.has_been_used);
                }else {
                    viewHolder.redUseIv.setImageResource(R.mipmap.has_isused);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView redNumberTv;
            TextView redPriceTv;
            TextView rbconditionTv;
            TextView redNameTv;
            TextView redUseTv;
            ImageView redUseIv;
            TextView redTagsTv;
            Button copyBtn;
            TextView redDateTv;
            LinearLayout layoutGround;

        }
    }

    /**
     * 判断是否是number
     *
     */
    public static boolean isNumeric(String str)
    {
        // Scans from the last character toward the first and stops at the first non-digit. "123"
        // returns true, "12a" returns false at 'a', an empty string returns true because the loop
        // never runs, and null throws NullPointerException. Character.isDigit also accepts
        // non-ASCII Unicode digits.
        for(int i=str.length();--i>=0;)
        {
            if(!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }
}
