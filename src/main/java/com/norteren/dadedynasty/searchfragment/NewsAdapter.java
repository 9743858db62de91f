/*
 * Binds a JSON array of article search results to list rows and opens a detail screen when a row
 * is tapped. getView reuses inflated rows through a ViewHolder kept in the view tag. The holder
 * and the click handler read the shared array at the row's position when they run. refresh either
 * swaps in a new array or appends another array's objects, then notifies the list so rows rebind
 * to the updated data.
 */
package com.norteren.dadedynasty.searchfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.ArticleDetailsInfoActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.VideoViewDetailsActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read by getCount, the holder and the click listeners; refresh replaces or extends it.
     */
    private JSONArray array;

    public NewsAdapter(Activity context, JSONArray array) {
        this.array = array;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows.
        return array == null ? 0 : array.length();
    }

    @Override
    public Object getItem(int position) {
        return array == null ? null : array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.zixun_list_item, null);
        }

        // A recycled row already carries its holder in the tag. A freshly inflated row has none
        // and gets a new holder, whose constructor stores itself in the tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder == null)
            holder = new ViewHolder(convertView);

        holder.fillData(position);

        // Set again on every bind because a recycled row may now show another position; the object
        // is looked up only when the click happens.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = array.optJSONObject(position);
                Intent intent;
                // Type 2 opens the video screen. Any other value, including a missing key (optInt
                // gives 0), opens the article screen with the same id and name extras.
                if (obj.optInt("article_type") == 2) {
                    intent = new Intent(context, VideoViewDetailsActivity.class);
                    intent.putExtra("article_id", obj.optString("article_id"));
                    intent.putExtra("article_name", obj.optString("article_name"));
                } else {
                    intent = new Intent(context, ArticleDetailsInfoActivity.class);
                    intent.putExtra("article_id", obj.optString("article_id"));
                    intent.putExtra("article_name", obj.optString("article_name"));
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * With isLoadMore, each object of the given array is appended: 10 rows plus a page of 10 gives
     * 20. Otherwise the given array replaces the current one.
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
        private ImageView image;
        private TextView text_1, text_2, text_3, text_4, text_5;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image_zixun);
            text_1 = (TextView) view.findViewById(R.id.text_1);
            text_2 = (TextView) view.findViewById(R.id.text_2);
            text_3 = (TextView) view.findViewById(R.id.text_3);
            text_4 = (TextView) view.findViewById(R.id.text_4);
            text_5 = (TextView) view.findViewById(R.id.text_5);
            /*
             * 动态设置图片的宽高 屏幕分成四份
             */
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The image is a square one quarter of the display width: 1080 px gives 270 by 270.
            // This runs once per inflated row, not on each rebind.
            int width = wm.getDefaultDisplay().getWidth();
            int im = width / 4;
            image.setLayoutParams(new LinearLayout.LayoutParams(im, im));
            view.setTag(this);
        }

        public void fillData(int position) {
            // Missing keys become empty strings through optString, so an incomplete object shows
            // blank fields, and a failed image load shows the app logo.
            JSONObject obj = array.optJSONObject(position);
            Picasso.with(context).load(obj.optString("article_logo1")).error(R.mipmap.app_logo).into(image);
            text_1.setText(obj.optString("article_name"));
            text_2.setText(obj.optString("article_intro"));
            text_3.setText(obj.optString("cat_id"));
            text_4.setText(obj.optString("create_time"));
            text_5.setText(obj.optString("click_views"));
        }
    }
}
