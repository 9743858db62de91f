/*
 * Binds a JSON array of goods search results to grid cells and opens the goods detail screen on
 * tap. Cells are recycled through a ViewHolder stored in the view tag. The holder sizes the photo
 * and places the avatar once per inflated cell, and fillData fills the cell from the shared array
 * on every bind. refresh replaces the array or appends another array's objects before notifying
 * the grid.
 */
package com.norteren.dadedynasty.searchfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileName: TreasureAdapter
 * Description: 瑰宝
 */

public class TreasureAdapter extends BaseAdapter {
    private Context context;
    private JSONArray array;

    public TreasureAdapter(Activity context, JSONArray data) {
        this.context = context;
        this.array = data;
    }

    @Override
    public int getCount() {
        return array.length();
    }

    @Override
    public Object getItem(int i) {
        return array.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null)
            view = View.inflate(context, R.layout.item_gridview_jade_carving_industry, null);

        ViewHolder holder = (ViewHolder) view.getTag();

        if (holder == null)
            holder = new ViewHolder(view);

        holder.fillData(position);

        // Reattached on each bind so a recycled cell opens the item at its current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = array.optJSONObject(position);
                // goods_id is read as an int, so a missing or non-numeric value is sent as "0".
                // has_video is also passed on as a string.
                String goods_id = String.valueOf(object.optInt("goods_id"));
                String plat_id = object.optString("plat_id");
                int has_video = object.optInt("has_video");

                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("plat_id", plat_id);
                intent.putExtra("has_video", String.valueOf(has_video));
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * With isLoadMore, each object of the given array is appended; otherwise the given array
     * replaces the current one.
     */
    public void refresh(boolean isLoadMore, JSONArray array) {
        if (isLoadMore) {
            for (int i = 0; i < array.length(); i++) {
                this.array.put(array.optJSONObject(i));
            }
        } else {
            this.array = array;
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        private ImageView image, Avatar;
        private TextView tv_price, tv_name, text, text_nine;

        public ViewHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.iv_carving_industry_product_photo);
            Avatar = (ImageView) itemView.findViewById(R.id.civ_carving_industry_master_photo);
            tv_price = (TextView) itemView.findViewById(R.id.tv_carving_industry_product_price);
            tv_name = (TextView) itemView.findViewById(R.id.tv_carving_industry_master_name);
            text = (TextView) itemView.findViewById(R.id.tv_carving_industry_product_name);
            text_nine = (TextView) itemView.findViewById(R.id.text_nine);

            // The photo is a square, half of the screen width less Utils.dp2px(40). If that call
            // returns 120 on a 1080 px wide display, im is 480.
            int width = Utils.getDisplay().getWidth() - Utils.dp2px(40);
            int im = width / 2;
            image.setLayoutParams(new RelativeLayout.LayoutParams(im, im));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Avatar.getLayoutParams();
            // The avatar's existing params are changed in place, setting its top margin to im
            // minus Utils.dp2px(15): 480 - 45 = 435 in the example above.
            layoutParams.topMargin = im - Utils.dp2px(15);
            itemView.setTag(this);
        }

        void fillData(int position) {
            JSONObject obj = array.optJSONObject(position);
            String imageUrl = obj.optString("goods_thumb");
            // The master object supplies the name and the logo, and the logo decides whether the
            // avatar is shown.
            String image_url = obj.optJSONObject("master").optString("logo");
            tv_name.setText(obj.optJSONObject("master").optString("name"));
            if (!TextUtils.isEmpty(image_url)) {
                Picasso.with(context).load(image_url).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(Avatar);
                Avatar.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the avatar's space, so every cell keeps the
                // same layout.
                Avatar.setVisibility(View.INVISIBLE);
            }

            String attr_tags = obj.optString("active_tags");
            boolean empty = TextUtils.isEmpty(attr_tags);
            if (!empty) {//如果不是空，显示
                text_nine.setVisibility(View.VISIBLE);
                text_nine.setText(obj.optString("active_tags"));
            } else {//如果是空隐藏
                text_nine.setVisibility(View.INVISIBLE);
                // The text is still set while hidden, so a recycled cell drops the previous item's
                // tags.
                text_nine.setText(obj.optString("active_tags"));
            }

			/*
             * 价格为纯数字时加上单位
			 */
            if (!obj.optString("shop_price").matches("[0-9]+")) {
                tv_price.setText(obj.optString("shop_price"));
            } else {
                tv_price.setText(obj.optString("shop_price") + "元");

            }
			/*
			 * 有视频时在商品名前显示视频图标
			 */
            Drawable videoLogo = null;
            int has_video = obj.optInt("has_video");
            if (has_video == 1) {
                videoLogo = context.getResources().getDrawable(R.mipmap.video);
                // setCompoundDrawables draws a drawable only once its bounds are set, so the
                // intrinsic size is applied here.
                videoLogo.setBounds(0, 0, videoLogo.getIntrinsicWidth(), videoLogo.getIntrinsicHeight());
            }
            // Passing null when has_video is not 1 clears an icon left over from the cell's
            // previous item.
            text.setCompoundDrawables(videoLogo, null, null, null);
            text.setText(obj.optString("goods_name"));
            Picasso.with(context).load(imageUrl).error(R.mipmap.app_logo).into(image);
        }
    }
}
