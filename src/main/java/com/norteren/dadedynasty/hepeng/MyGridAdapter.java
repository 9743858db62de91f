/*
 * Binds a fastjson array of goods objects to cells inflated from the jade carving industry item
 * layout, and opens the goods detail screen when a cell is tapped. getView reuses a recycled view
 * or inflates one. It then gets or creates the ViewHolder kept in the view's tag, lets fillData
 * copy the element's fields into it, and attaches a click listener for that position. refresh
 * appends elements or swaps in a new array, then asks the grid to redraw.
 */
package com.norteren.dadedynasty.hepeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;

public class MyGridAdapter extends BaseAdapter {


    private Context context;
    private JSONArray array;

    //构造
    public MyGridAdapter(Activity context, JSONArray data) {
        this.context = context;
        this.array = data;
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        return array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //首次获取视图布局
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gridview_jade_carving_industry, null);
        }
        //去根据具体的视图布局去findViewById
        //保证只执行一次
        MyGridAdapter.ViewHolder holder = (MyGridAdapter.ViewHolder) convertView.getTag();
        // The holder's constructor stores it in the view's tag, so a recycled view skips the
        // findViewById and sizing work. Only a freshly inflated view builds a holder.
        if (holder == null) {
            holder = new MyGridAdapter.ViewHolder(convertView);
        }
        holder.fillData(position);
        //给items设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is replaced on every getView call because a recycled view may now
                // show another position. It reads the element at tap time, so after refresh(false,
                // ...) it indexes into the new array. goods_id arrives as an integer and is sent
                // as a string, e.g. 1024 becomes "1024", as has_video does.
                JSONObject obj = array.getJSONObject(position);
                int has_video = obj.getInteger("has_video");
                String goods_id = String.valueOf(obj.getInteger("goods_id"));
                String plat_id = obj.getString("plat_id");
                //点击获取对应条目的产品详情
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                //传递goods_id
                intent.putExtra("goods_id", goods_id);
                //传递plat_id,
                intent.putExtra("plat_id", plat_id);
                //传递has_video,判断是否拥有视频，1.有视频，0.没有视频
                intent.putExtra("has_video", String.valueOf(has_video));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * With append true, each object of arr is added after the current ones, e.g. 10 shown plus 6
     * loaded gives getCount() 16. With append false, the adapter just points at arr. Either way
     * notifyDataSetChanged makes the grid call getView again.
     */
    public void refresh(boolean append, JSONArray arr) {
        if (append) {
            for (int i = 0; i < arr.size(); i++) {
                array.add(arr.getJSONObject(i));
            }
        } else {
            array = arr;
        }
        notifyDataSetChanged();
    }


    class ViewHolder {
        private ImageView image;//我的产品图片
        private ImageView Avatar;//我的图标
        private TextView tv_price;//我的产品价钱
        private TextView tv_name;//我的名字
        private TextView text;//我的产品名字
        private TextView text_nine;//包邮 第八天 等等

        public ViewHolder(View itemView) {
            image = itemView.findViewById(R.id.iv_carving_industry_product_photo);
            Avatar = itemView.findViewById(R.id.civ_carving_industry_master_photo);
            tv_price = itemView.findViewById(R.id.tv_carving_industry_product_price);
            tv_name = itemView.findViewById(R.id.tv_carving_industry_master_name);
            text = itemView.findViewById(R.id.tv_carving_industry_product_name);
            text_nine = itemView.findViewById(R.id.text_nine);//包邮 第八天 等等
            //设置image的宽高, code写的
            int width = Utils.getDisplay().getWidth() - com.norteren.dadedynasty.view.Utils.dp2px(20);
            // Each image is a square half the adjusted width. If getDisplay().getWidth() is 1080
            // and dp2px(20) is 60, width is 1020 and size is 510 pixels.
            int size = width / 2;
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(size, size);
            image.setLayoutParams(lp1);
            //设置头像的外边距(由于和产品图片相交,进行移动)
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) Avatar.getLayoutParams();
            // The avatar's top margin is the image height minus dp2px(15). With size 510 and
            // dp2px(15) at 45, it starts at 465 and overlaps the lower edge of the photo.
            lp2.topMargin = size - com.norteren.dadedynasty.view.Utils.dp2px(15);

            //将holder绑定到convertView对象上
            itemView.setTag(this);
        }

        /**
         * 对视图进行数据填充
         */
        void fillData(int position) {

            //获取对应的json对象
            JSONObject obj = array.getJSONObject(position);

            //获取数据
            String uri = obj.getString("goods_thumb");
            String logoUri = null;
            // A missing "master" object yields null here. The caught NullPointerException leaves
            // logoUri null, which hides the avatar and name.
            try {
                logoUri = obj.getJSONObject("master").getString("logo");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            //头像
            if (!TextUtils.isEmpty(logoUri)) {
                tv_name.setVisibility(View.VISIBLE);
                Avatar.setVisibility(View.VISIBLE);
                tv_name.setText(obj.getJSONObject("master").getString("name"));
                Picasso.with(context).load(logoUri)
                        .placeholder(R.mipmap.logo_03)
                        .error(R.mipmap.logo_03)
                        .into(Avatar);
            } else {
                // INVISIBLE rather than GONE keeps the avatar and name slots taking their space in
                // the layout.
                tv_name.setVisibility(View.INVISIBLE);
                Avatar.setVisibility(View.INVISIBLE);
            }

            //包邮 第八天
            boolean noActiveTags = TextUtils.isEmpty(obj.getString("active_tags"));
            if (!noActiveTags) {
                text_nine.setVisibility(View.VISIBLE);
                text_nine.setText(obj.getString("active_tags"));
            } else {
                text_nine.setVisibility(View.INVISIBLE);
                text_nine.setText(obj.getString("active_tags"));

            }
            //价钱
            boolean isDigitsOnly = obj.getString("shop_price").matches("[0-9]+");
            // Only an all-digit price gets the 元 suffix: "128" shows as "128元", while "128.00"
            // fails the pattern and shows unchanged. An empty string also shows unchanged, since +
            // needs at least one digit.
            if (!isDigitsOnly) {
                tv_price.setText(obj.getString("shop_price"));
            } else {
                tv_price.setText(obj.getString("shop_price") + "元");
            }
            //name
            Drawable drawable = null;
            if (obj.getInteger("has_video") == 1) {
                drawable = context.getResources().getDrawable(R.mipmap.video);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first; without this the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            text.setGravity(Gravity.CENTER_VERTICAL);
            // Passing a null drawable when has_video is not 1 clears an icon left on a recycled
            // cell by an earlier video item.
            text.setCompoundDrawables(drawable, null, null, null);
            text.setText(obj.getString("goods_name"));
            //数据的加载
            Picasso.with(context).load(uri)
                    .placeholder(R.mipmap.logo_03)
                    .error(R.mipmap.logo_03)
                    .into(image);
        }
    }

}
