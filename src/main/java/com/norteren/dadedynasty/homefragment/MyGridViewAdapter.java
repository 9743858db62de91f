/*
 * Binds a JSON array of goods objects to grid cells, each showing a thumbnail, price, name,
 * optional video icon, tag badge and a master avatar with name. getView inflates grid_item only
 * when no recycled view is passed in, and it keeps a ViewHolder in the view's tag, so a reused
 * cell only runs fillData for its new position. Clicks on the avatar open the master detail screen
 * and clicks on the cell open goods detail, both reading the JSONObject captured at bind time.
 * refresh replaces or extends the shared array and tells the grid to redraw.
 */
package com.norteren.dadedynasty.homefragment;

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

import com.norteren.dadedynasty.GoodsDetail.GoodsDetailActivity;
import com.norteren.dadedynasty.JadeCarvingMasterDetailsActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.BorderCircleImageView;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Fixed at construction; when it equals 106, every cell shows a fixed master label and the
     * local minjian image instead of the item's own master data.
     */
    private final int BIAOSHI;
    /**
     * Not final because refresh(false, ...) swaps in a new array, and fillData reads positions
     * from whichever array is current.
     */
    private JSONArray mArray;

    public MyGridViewAdapter(Context context, JSONArray array, int biaoshi) {
        this.mContext = context;
        this.mArray = array;
        this.BIAOSHI = biaoshi;
    }

    @Override
    public int getCount() {
        // A null array yields an empty grid rather than an exception.
        return mArray == null ? 0 : mArray.length();
    }

    @Override
    public Object getItem(int i) {
        // Items are read from mArray inside ViewHolder.fillData, not through getItem, so callers
        // of this method get null.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.grid_item, null);
        }
        // A recycled view already carries its holder, set in the ViewHolder constructor, so the
        // findViewById lookups and the sizing below run only for newly inflated views.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
        }
        // fillData resets every widget's text, visibility, image and listener, so nothing from a
        // cell's previous position survives reuse.
        holder.fillData(i);
        return view;
    }

    class ViewHolder {

        private BorderCircleImageView master_photo;
        private TextView master_name;
        private ImageView image;
        private TextView tv_price;
        private TextView tv_id;
        private View rootView;
        private TextView text_nine;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_id = (TextView) view.findViewById(R.id.tv_id);
            text_nine = (TextView) view.findViewById(R.id.text_nine);
            master_photo = (BorderCircleImageView) view.findViewById(R.id.master_photo);
            master_name = (TextView) view.findViewById(R.id.master_name);
            rootView = view;
            // The thumbnail is square, half of the screen width less Utils.dp2px(20); with a width
            // of 1080 and dp2px(20) at 60, each side is (1080 - 60) / 2 = 510.
            int screenWidth = Utils.getDisplay().getWidth() - Utils.dp2px(20);
            int width = screenWidth / 2;
            image.setLayoutParams(new RelativeLayout.LayoutParams(width, width));

            RelativeLayout.LayoutParams masterPhoto = (RelativeLayout.LayoutParams) master_photo.getLayoutParams();

            // The avatar's top margin is the thumbnail side less dp2px(15); with a 510 side and
            // dp2px(15) at 45, that is 465.
            masterPhoto.topMargin = width - Utils.dp2px(15);
            view.setTag(this);

        }

        void fillData(int position) {
            // obj is final because the click listeners below read it later; each bind installs new
            // listeners, so they always point at the current position's object.
            final JSONObject obj = mArray.optJSONObject(position);
            String uri = obj.optString("goods_thumb");


            String str = obj.optString("shop_price");
            // Only an all-digit price gets the 元 suffix, so "1200" shows as "1200元", while "12.5"
            // or an empty value is shown unchanged.
            if (str.matches("[0-9]+")) {
                tv_price.setText(obj.optString("shop_price") + "元");
            } else {
                tv_price.setText(obj.optString("shop_price"));
            }
            // Picasso rejects an empty path but treats null as no request and shows the
            // placeholder, so an empty URL is mapped to null here.
            Picasso.with(mContext).load(TextUtils.isEmpty(uri) ? null : uri).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(image);
            // Stays null unless has_video is 1, which also clears a video icon left by a recycled
            // cell.
            Drawable videoIcon = null;

            //判断是否有视频，有视频显示视频小图标
            if (obj.optInt("has_video") == 1) {
                videoIcon = mContext.getResources().getDrawable(R.mipmap.video);
                // setCompoundDrawables draws nothing for a drawable without bounds, so its
                // intrinsic size is applied first.
                videoIcon.setBounds(0, 0, videoIcon.getIntrinsicWidth(), videoIcon.getIntrinsicHeight());
            }

            tv_id.setGravity(Gravity.CENTER_VERTICAL);
            tv_id.setCompoundDrawables(videoIcon, null, null, null);
            tv_id.setText(obj.optString("goods_name"));


            // An empty tag hides the badge, an all-digit tag shows a fixed label instead of the
            // number, and any other text is shown as given.
            if (TextUtils.isEmpty(obj.optString("active_tags"))) {
                text_nine.setVisibility(View.GONE);
            } else if (obj.optString("active_tags").matches("[0-9]+")) {
                text_nine.setVisibility(View.VISIBLE);
                text_nine.setText("9周年");

            } else {
                text_nine.setVisibility(View.VISIBLE);
                text_nine.setText(obj.optString("active_tags"));
            }

            if (BIAOSHI == 106) {
                master_photo.setVisibility(View.VISIBLE);
                master_name.setVisibility(View.VISIBLE);
                master_name.setText("民间巧匠");
                master_photo.setImageResource(R.mipmap.minjian);
                master_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // If the item has no master object, optJSONObject returns null and the chained
                // optString throws; the catch then hides both the avatar and the name.
                try {
                    master_photo.setVisibility(View.VISIBLE);
                    master_name.setVisibility(View.VISIBLE);
                    master_name.setText(obj.optJSONObject("master").optString("name"));
                    Picasso.with(mContext).load(obj.optJSONObject("master").optString("logo"))
                            .placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(master_photo);
                } catch (Exception e) {
                    // INVISIBLE rather than GONE keeps the avatar's space in the cell layout.
                    master_photo.setVisibility(View.INVISIBLE);
                    master_name.setVisibility(View.INVISIBLE);
                }

            }

            // Left empty when there is no master object, and the avatar click handler below then
            // does nothing.
            String master_id = "";
            try {
                master_id = obj.optJSONObject("master").optString("id");
            } catch (NullPointerException e) {
                master_id = "";
            }

            final String finalMaster_id = master_id;


            master_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(finalMaster_id)) {
                        Intent intent = new Intent(mContext, JadeCarvingMasterDetailsActivity.class);
                        // Reached only when finalMaster_id is non-empty, so the master object
                        // existed at bind time; the id and name are read again from it at click
                        // time.
                        intent.putExtra("masterid", obj.optJSONObject("master").optString("id"));
                        intent.putExtra("masterName", obj.optJSONObject("master").optString("name"));
                        mContext.startActivity(intent);
                    }
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    // optInt gives 0 for a missing or non-numeric id, so the detail screen then
                    // receives "0".
                    String id = String.valueOf(obj.optInt("goods_id"));
                    String plat_id = String.valueOf(obj.optInt("plat_id"));
                    intent.putExtra("goods_id", id);
                    intent.putExtra("plat_id", plat_id);
                    mContext.startActivity(intent);
                }
            });

        }
    }

    /**
     * With append true, the objects are appended to the current array for load-more, which
     * mutates that array in place. With append false, the whole array is replaced.
     */
    public void refresh(boolean append, JSONArray array) {
        if (append) {
            for (int i = 0; i < array.length(); i++) {
                mArray.put(array.optJSONObject(i));
            }
        } else {
            mArray = array;
        }
        // Makes the grid call getCount and getView again against the updated array.
        notifyDataSetChanged();
    }

}
