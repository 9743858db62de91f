/*
 * Shows titled rows, each holding a nested grid of tappable sub-items that open master or
 * goods-list screens. fillData sets the row title and gives the embedded grid a new GridAdapte
 * over the row's "sub" array. It passes on the style chosen from the title and the fromp value
 * given to the constructor. GridAdapte.getView fills each cell through its holder, then attaches a
 * click listener. The listener's target depends on the item's "type" and "value", on fromp, and on
 * the "mao_liao" string read from SPUtils.
 */
package com.norteren.dadedynasty.hepeng;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norteren.dadedynasty.JadeCarvingMasterDetailsActivity;
import com.norteren.dadedynasty.MasterListActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.CircleImageView;
import com.norteren.dadedynasty.view.MyGridViewWithHeaderAndFooter;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

class MyRightAdapter extends BaseAdapter {
    Context context;
    JSONArray array;
    /**
     * Passed unchanged to every nested GridAdapte. The value 4 together with a "masterid" item
     * type enables the master screens, and it is also forwarded as a string extra to the goods
     * list.
     */
    int fromp;
    public MyRightAdapter(Context context, JSONArray array,int fromp) {
        this.context = context;
        this.array = array;
        this.fromp=fromp;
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
            tv_hot_sou.setText(data.optString("text"));
            JSONArray obj = data.optJSONArray("sub");
            int type;
            // Rows titled "尺寸" or "所有名家" get the grey size style; all others, including an
            // untitled row, get the common style with the logo shown.
            if ("尺寸".equals(data.optString("text"))||"所有名家".equals(data.optString("text"))) {
                type = GridAdapte.TYPE_SIZE;
            } else {
                type = GridAdapte.TYPE_COMMON;
            }
            // A new GridAdapte per bind keeps a recycled row from showing the previous row's
            // cells.
            item_gridview_son.setAdapter(new GridAdapte(context, obj, type,fromp));

        }
    }


    class GridAdapte extends BaseAdapter {
        private Context mContext;
        private JSONArray mArray;
        private int type;
        private static final int TYPE_SIZE = 1;
        private static final int TYPE_COMMON = 2;
        private SPUtils spUtils;
        private int fromp;

        public GridAdapte(Context context, JSONArray array, int type,int fromp) {

            mContext = context;
            mArray = array;
            this.type = type;
            this.fromp=fromp;
            this.spUtils = SPUtils.getInstance(context);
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

            // Holder creation happens once per inflated cell because the holder's constructor
            // stores it in the tag.
            GridViewHolder holder = (GridViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new GridViewHolder(convertView);
            }
            // Listeners are set after every fill because the cell may be recycled from another
            // position; each branch replaces the previous listener.
            holder.fillData(position);
            JSONObject obj = mArray.optJSONObject(position);
            String value = obj.optString("value");
            // This local type is the item's "type" string and hides the int style field of the
            // same name for the rest of getView.
            String type=obj.optString("type");
            String text=obj.optString("text");
            // optString gives "" for missing keys, so equals never sees null here. Example: under
            // fromp 4, an item with type "masterid" and value "0" opens the master list. Value
            // "12" opens the details screen with text as masterName and "12" as masterid.
            if (type.equals("masterid")&&fromp==4){
                if(value.equals("0")){
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MasterListActivity.class);
                            context.startActivity(intent);
                        }
                    });

                }else {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, JadeCarvingMasterDetailsActivity.class);
                            intent.putExtra("masterName", text);
                            intent.putExtra("masterid", value);
                            context.startActivity(intent);
                        }
                    });
                }



            }else {
                // Any item not handled above goes to the goods list; catid "105" is added only
                // when the stored "mao_liao" string is exactly "毛料".
                String mLniao = spUtils.getString1("mao_liao", "");
                switch (mLniao) {
                    case "毛料":
                        convertView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                //点击获取列表
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                //fromp
                                intent.putExtra("fromp", String.valueOf(fromp));
                                //value
                                intent.putExtra("value", value);
                                //type
                                intent.putExtra("type", type);
                                //catid
                                intent.putExtra("catid", "105");
                                context.startActivity(intent);
                            }
                        });
                        break;
                    default:
                        convertView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                //点击获取列表
                                Intent intent = new Intent(context, CommodityListActivity.class);
                                //fromp
                                intent.putExtra("fromp", String.valueOf(fromp));
                                //value
                                intent.putExtra("value", value);
                                //type
                                intent.putExtra("type", type);
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
            }

            return convertView;
        }

        class GridViewHolder {
            private CircleImageView image;
            private TextView tv_text;

            public GridViewHolder(View itemView) {
                image = itemView.findViewById(R.id.image);
                tv_text = itemView.findViewById(R.id.tv_text);
                // Single-line text keeps long titles from wrapping inside the cell.
                tv_text.setSingleLine(true);
                image.setVisibility(View.GONE);
                if (type == TYPE_SIZE) {
                    //第一种类型
                    tv_text.setBackgroundColor(Color.rgb(245, 245, 245));
                    int padding = com.ashokvarma.bottomnavigation.utils.Utils.dp2px(mContext, 10);
                    // The size style pads 15 raw pixels left and right, and dp2px(mContext, 10)
                    // top and bottom.
                    tv_text.setPadding(15, padding, 15, padding);
                } else {
                    //第二种类型
                    tv_text.setBackgroundColor(Color.WHITE);
                    // The common style shows the logo and keeps only 4 pixels of bottom padding
                    // under the text.
                    tv_text.setPadding(0, 0, 0, 4);
                    image.setVisibility(View.VISIBLE);
                }
                itemView.setTag(this);
            }

            void fillData(int position) {
                JSONObject obj = mArray.optJSONObject(position);
                String uri = obj.optString("logo");
                tv_text.setText(obj.optString("text"));
                // A blank or whitespace-only logo is passed to Picasso as null, since its
                // load(String) rejects an empty path. app_logo is the error image for failed
                // loads.
                Picasso.with(mContext).load(uri.trim().isEmpty() ? null : uri).error(R.mipmap.app_logo).into(image);
            }

        }
    }

}
