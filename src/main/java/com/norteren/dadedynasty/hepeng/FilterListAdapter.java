/*
 * Binds a list of filter groups from a JSON array, each row showing a title and a nested grid of
 * options taken from that row's "sub" array. Tapping an option records its value in the shared
 * params map under the option's "type". Each grid cell highlights itself on redraw when its value
 * appears in the comma-separated list for its type. getParams hands that map to the activity's
 * confirm button and stays null until the first tap.
 */
package com.norteren.dadedynasty.hepeng;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.MyGridView;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterListAdapter extends BaseAdapter {
    Context context;
    JSONArray array;
    private HashMap<String, String> params;


    /**
     * array must be non-null, because getCount calls length() on it.
     */
    public FilterListAdapter(Context context,JSONArray array) {
        this.context = context;
        this.array = array;
    }

    /**
     * Returns the live map, not a copy, and null until some option has been tapped.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public Object getItem(int position) {
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.filter_listview_item, null);
        }
       // The holder is kept as the view's tag, so recycled rows reuse their looked-up views.
       ListViewHolder holder = (ListViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ListViewHolder(convertView);
        }
        holder.fillData(position);
        return convertView;
    }

    /**
     * An inner class, so its holders can read the outer adapter's params when deciding the
     * highlight.
     */
    class GridAdapte extends BaseAdapter {
        private Context mContext;
        private JSONArray mArray;

        public GridAdapte(Context context, JSONArray array) {
            mContext = context;
            mArray = array;
        }

        @Override
        public int getCount() {
            return mArray.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return mArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.filter_gridview_item, null);
            }
            GridViewHolder holder = (GridViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new GridViewHolder(convertView);
            }
            holder.fillData(position);
            return convertView;
        }


        class GridViewHolder {
            private TextView text_title;

            public GridViewHolder(View itemView) {
                text_title = (TextView) itemView.findViewById(R.id.text_title);
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // Splits the screen width minus 100dp into three equal columns; for example, a
                // 1080px screen at density 3 gives 1080 − 300 = 780, so each cell is 260px wide.
                int width = wm.getDefaultDisplay().getWidth()-Utils.dp2px(mContext,100);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text_title.getLayoutParams();
                params.width = width / 3;
                text_title.setLayoutParams(params);
                itemView.setTag(this);
            }

            void fillData(int position) {
                JSONObject obj = mArray.optJSONObject(position);
                text_title.setText(obj.optString("text"));
                // Options are matched by splitting the stored list. For example, if params holds
                // "a,b" for the type, an option with value "b" is drawn red on frame10, while one
                // with "c" stays grey on frame9.
                String chosen = params == null ? null : params.get(obj.optString("type"));
                if (chosen != null && Arrays.asList(chosen.split(",")).contains(obj.optString("value"))) {
                    text_title.setBackgroundResource(R.drawable.frame10);
                    text_title.setTextColor(Color.parseColor("#E5463F"));
                } else {
                    text_title.setBackgroundResource(R.drawable.frame9);
                    text_title.setTextColor(Color.parseColor("#6E6E6E"));
                }
                String type = obj.optString("type");
                String value = obj.optString("value");
            }
        }

    }


    class ListViewHolder {
        private MyGridView gridview_filter;
        private TextView text_filter;

        public ListViewHolder(View view) {
            gridview_filter = (MyGridView) view.findViewById(R.id.gridview_filter1);
            text_filter = (TextView) view.findViewById(R.id.text_filter);
            view.setTag(this);
        }

        /**
         * A new GridAdapte and click listener are made on every bind, so a recycled row always
         * points at its current "sub" array.
         */
        public void fillData(int position) {
            JSONObject data = array.optJSONObject(position);
            // The local array shadows the adapter's field, so the click listener below indexes
            // into this row's options.
            final JSONArray array = data.optJSONArray("sub");
            text_filter.setText(data.optString("text"));
            final GridAdapte adapter = new GridAdapte(context,array);
            gridview_filter.setAdapter(adapter);
            gridview_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject checkedObj = array.optJSONObject(position);
                    // Asks the grid to redraw so the tapped option's highlight reflects the
                    // updated params.
                    adapter.notifyDataSetChanged();
                    String type = checkedObj.optString("type");
                    String value = checkedObj.optString("value");
                     // Options of the same type accumulate, comma-separated: tapping values a then
                     // b gives "a,b". Tapping an option already chosen adds nothing.
                     if(params == null)params= new HashMap<>();
                    if(params.get(type) == null){
                        params.put(type,value);
                    }else if(!Arrays.asList(params.get(type).split(",")).contains(value)){
                        String oldValue = params.get(type);
                        params.put(type,oldValue + "," + value);
                    }
                }
            });

        }
    }
}
