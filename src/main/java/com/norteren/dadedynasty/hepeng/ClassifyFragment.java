/*
 * Two-column category browser for one category id, passed in the "status" argument. On the first
 * view creation it sets the "all items" label for that id and POSTs fromp=id to the category
 * endpoint. The response's info.data supplies the left column's names, and each entry's "sub"
 * array fills the right column through MyRightAdapter whenever that left row is picked. mPosition
 * ties the columns together: MyLeftAdapter highlights that row and saves its text through SPUtils.
 * The inflated view is cached, so the request runs once per fragment instance, and the queue is
 * stopped in onDestroy.
 */
package com.norteren.dadedynasty.hepeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.utils.SPUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragment extends Fragment {
    private View view;
    private ListView listview_left, listview_right;
    private Activity context;//上下文
    private String[] str;
    private MyLeftAdapter adapter;
    /**
     * Index of the selected left row. MyLeftAdapter reads it to highlight that row, and a left-row
     * click updates it.
     */
    public  int mPosition = 0;
    private TextView textView3;
    private SPUtils spUtils;
    private int id;//决定第三栏界面
    private RequestQueue mRequestQueue;
    /**
     * Request code used when queuing the request and matched in onSucceed.
     */
    private static final int LOAD_GOODS_NAME = 122222;//请求数据

    /**
     * The category id is stored in the arguments bundle, which Android keeps when it recreates the
     * fragment; initView reads it back as id.
     */
    public static ClassifyFragment newInstance(int status) {
        final ClassifyFragment mFragment = new ClassifyFragment();
        final Bundle args = new Bundle();
        args.putInt("status", status);
        mFragment.setArguments(args);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the cached view, without inflating it again or repeating the request.
        if (view == null) {
            view = inflater.inflate(R.layout.classify_fragment, null);
            context = getActivity();
            spUtils = SPUtils.getInstance(context);//创建一个存储
            initView();
            RequestData();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Stops the per-fragment queue created in RequestData before the fragment goes away.
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case LOAD_GOODS_NAME://请求数据
                    try {
                        JSONObject json = new JSONObject(response.get());
                        // optInt yields 0 when "status" is absent, so a missing status takes the
                        // success branch.
                        int status = json.optInt("status");
                        final JSONObject info = json.optJSONObject("info");
                        if (status == 0) {
                            final JSONArray data = info.optJSONArray("data");
                            // The names array is sized to data; a row with no "text" gets an empty
                            // string from optString.
                            str = new String[data.length()];
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.optJSONObject(i);
                                str[i] = object.optString("text");
                            }
                            adapter = new MyLeftAdapter(context, str);
                            listview_left.setAdapter(adapter);
                            // Row 0's sub list is shown first when data holds at least one
                            // item.
                            if (data.length() > 0) {
                                // optJSONArray returns null when row 0 has no "sub" array, and
                                // that null is passed to MyRightAdapter.
                                JSONArray jsonArray = data.optJSONObject(0).optJSONArray("sub");
                                listview_right.setAdapter(new MyRightAdapter(context, jsonArray, id));//根据id去查询
                            }

                            //点击左侧条目后右侧列表跟着变
                            listview_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                                    // notifyDataSetChanged only schedules a redraw, so the rows
                                    // are rebound after mPosition is updated on the next line and
                                    // the new row is highlighted.
                                    adapter.notifyDataSetChanged();
                                    mPosition = position;
                                    // The click reads the same data array that built the left
                                    // column, so position lines up with the row's "sub" list.
                                    JSONArray jsonArray = data.optJSONObject(position).optJSONArray("sub");
                                    listview_right.setAdapter(new MyRightAdapter(context, jsonArray, id));
                                }
                            });
                        } else {
                            // A non-zero status shows the server's info.msg and leaves both lists
                            // as they were.
                            Toast.makeText(context, info.optString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A malformed body is only logged; the lists keep whatever adapters they
                        // had.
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

    private void initView() {
        listview_left = (ListView) view.findViewById(R.id.listview_left);
        listview_right = (ListView) view.findViewById(R.id.listview_right);
        textView3 = (TextView) view.findViewById(R.id.textView3);
        Bundle budle = getArguments();
        id = budle.getInt("status");
        // Ids 4 and 5 share the same label; any other id keeps the layout's default text.
        if (id == 1) {
            textView3.setText("所有翡翠");
        } else if (id == 3) {
            textView3.setText("所有南红");
        } else if (id == 2) {
            textView3.setText("所有珠宝");
        } else if (id == 4) {
            textView3.setText("所有作品");
        } else if (id == 5) {
            textView3.setText("所有作品");
        }

        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommodityListActivity.class);
                // Passes the same id string sent as "fromp" in RequestData, so the list screen
                // gets the same category.
                intent.putExtra("fromp", String.valueOf(id));
                startActivity(intent);
            }
        });
    }
    private void RequestData() {
        // A new queue is made for each fragment and kept in mRequestQueue so onDestroy can stop
        // it.
        mRequestQueue = NoHttp.newRequestQueue();
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example/index.php/v1/Indexcategory/categoryHtml.html",
                RequestMethod.POST);
        request.add("fromp", String.valueOf(id));
        mRequestQueue.add(LOAD_GOODS_NAME, request, onResponseListener);
    }

    class MyLeftAdapter extends BaseAdapter {
        private Context context;
        private String[] string;

        public MyLeftAdapter(Context context, String[] strs) {
            this.context = context;
            string = strs;
        }

        @Override
        public int getCount() {
            return string.length;
        }

        @Override
        public Object getItem(int position) {
            return string[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, which the ViewHolder
            // constructor sets.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_item, null);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            holder.fillData(position);
            // The selected row gets the frame5 background; every other row is reset to white,
            // because recycled views may still hold the highlight.
            if (position == mPosition) {
                convertView.setBackgroundResource(R.drawable.frame5);
            } else {
                convertView.setBackgroundResource(R.color.white);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(this);
            }

            public void fillData(int position) {

                tv_name.setText(string[position]);

                // fillData runs each time the selected row is bound, so the stored "mao_liao"
                // value follows the latest selection once the list redraws.
                if (position == mPosition) {
                    //记录当前点击的内容
                    spUtils.putString1("mao_liao", string[position]);
                    tv_name.setTextColor(Color.parseColor("#E5463F"));
                } else {
                    tv_name.setTextColor(Color.parseColor("#6E6E6E"));
                }
            }
        }
    }
}
