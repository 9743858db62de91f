/*
 * Feeds a grid with one square ImageView per photo and opens the photo viewer on a tap. The list
 * only grows through addAll, so a caller that replaces the photos calls remove first. getView
 * reuses convertView and builds a new view only when none is given.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norteren.dadedynasty.GoodsDetail.PhotoViewActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.photos;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a question as square thumbnails, three to a row. A tap opens the photo viewer on
 * that photo with all of the question's photos.
 */
public class ProblemDetailsGridviewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<photos> mList = new ArrayList<>();

    public ProblemDetailsGridviewAdapter(Context context) {
        this.mContext = context;
    }

    public void addAll(List<photos> list) {
        // Appends without clearing; two calls with the same photos show each photo twice.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void remove() {
        if (mList.size() > 0) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // The side is a third of the display width less Utils.dp2px(14): if that gives 42 on a
            // 1080px screen, each side is (1080 − 42) / 3 = 346px. The size is set only when the
            // view is created, because reused views already have it.
            int width = (Utils.getDisplay().getWidth() - Utils.dp2px(14)) / 3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        photos photo = mList.get(position);
        // Prefers the thumbnail and falls back to the full image; an empty result is passed as
        // null so Picasso shows the placeholder instead of failing on an empty path.
        String url = TextUtils.isEmpty(photo.getThumbUri()) ? photo.getUri() : photo.getThumbUri();
        Picasso.with(mContext).load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets every photo's full-size uri along with the tapped position, so
                // the user can swipe through all of them.
                ArrayList<String> urls = new ArrayList<>();
                for (photos p : mList) {
                    urls.add(p.getUri());
                }
                Intent intent = new Intent(mContext, PhotoViewActivity.class);
                intent.putStringArrayListExtra("PicResources", urls);
                intent.putExtra("CurrentItem", position);
                mContext.startActivity(intent);
            }
        });
        return imageView;
    }
}
