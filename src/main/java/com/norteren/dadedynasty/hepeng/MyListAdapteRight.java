/*
 * Lists titled rows, each holding a nested grid of sub-items. getView reuses or inflates the row
 * layout and gets or builds a ListViewHolder from the view's tag. fillData sets the title from
 * "text" and gives the embedded grid a new GridAdapte over the row's "sub" array. The title picks
 * the grid style, which GridViewHolder applies once when a cell is first built; its fillData then
 * sets each sub-item's text and logo.
 */
package com.norteren.dadedynasty.hepeng;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.MyGridViewWithHeaderAndFooter;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

class MyListAdapteRight extends BaseAdapter {
    Context context;
    JSONArray array;
    public MyListAdapteRight(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_son_fragment, null);

        }

        // The holder is built only for a newly inflated row; its constructor stores itself in the
        // tag so later binds reuse it.
        ListViewHolder holder = (ListViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ListViewHolder(convertView);
        }

        holder.fillData(position);
        return convertView;
    }

    class ListViewHolder {
        private TextView tv_hot_sou;
        private MyGridViewWithHeaderAndFooter item_gridview_son;

        public ListViewHolder(View view) {
            tv_hot_sou = view.findViewById(R.id.tv_hot_sou);
            item_gridview_son = view.findViewById(R.id.item_gridview_son);
            view.setTag(this);
        }

        public void fillData(int position) {
            JSONObject data = array.optJSONObject(position);
            System.out.println("data=========================" + data);
            tv_hot_sou.setText(data.optString("text"));
            JSONArray obj = data.optJSONArray("sub");
            int type;
            // Only a row whose text is exactly "尺寸" gets the size style; every other row,
            // including one with no text, gets the common style.
            if ("尺寸".equals(data.optString("text"))) {
                type = GridAdapte.TYPE_SIZE;
            } else {
                type = GridAdapte.TYPE_COMMON;

            }
            // A fresh GridAdapte is created on every bind, so a recycled row never shows the
            // previous row's sub-items or style.
            item_gridview_son.setAdapter(new GridAdapte(context, obj, type));

        }
    }


    class GridAdapte extends BaseAdapter {
        private Context mContext;
        private JSONArray mArray;
        private int type;
        /**
         * These are compile-time constants, so they are allowed in this inner class and readable
         * from ListViewHolder through the shared outer class.
         */
        private static final int TYPE_SIZE = 1;
        private static final int TYPE_COMMON = 2;

        public GridAdapte(Context context, JSONArray array, int type) {

            mContext = context;
            mArray = array;
            this.type = type;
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
                convertView = View.inflate(mContext, R.layout.list_item_grid, null);
            }

            GridViewHolder holder = (GridViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new GridViewHolder(convertView);
            }
            holder.fillData(position);
            return convertView;
        }

        class GridViewHolder {
            private CircleImageView image;
            private TextView tv_text;

            public GridViewHolder(View itemView) {
                image = itemView.findViewById(R.id.image);
                tv_text = itemView.findViewById(R.id.tv_text);
                // The image starts hidden and only the common style shows it. Size-style cells are
                // therefore text only, on a light grey background with dp2px(mContext, 10) of
                // padding above and below.
                image.setVisibility(View.GONE);
                if (type == TYPE_SIZE) {
                    //第一种类型
                    tv_text.setBackgroundColor(Color.rgb(245, 245, 245));
                    int padding = com.ashokvarma.bottomnavigation.utils.Utils.dp2px(mContext, 10);
                    tv_text.setPadding(0, padding, 0, padding);
                } else {
                    //第二种类型
                    tv_text.setBackgroundColor(Color.WHITE);
                    // Padding is reset to zero explicitly rather than left at the layout's value.
                    tv_text.setPadding(0, 0, 0, 0);
                    image.setVisibility(View.VISIBLE);
                }
                itemView.setTag(this);
            }

            void fillData(int position) {
                JSONObject obj = mArray.optJSONObject(position);
                System.out.println("obj=========================" + obj);
                // The error drawable app_logo replaces the logo when Picasso fails to load it.
                String uri = obj.optString("logo");
                tv_text.setText(obj.optString("text"));
                Picasso.with(mContext).load(uri).error(R.mipmap.app_logo).into(image);
            }

        }
    }

}
