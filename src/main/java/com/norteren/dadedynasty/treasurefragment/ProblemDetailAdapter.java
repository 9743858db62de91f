/*
 * Binds a JSONArray of question objects to list rows that show a title, up to three square photos,
 * an answer count and a tag summary. Tapping a row opens ProblemDetailActivity with the question
 * id. getView inflates a row only when none is recycled, and the ViewHolder stores itself as that
 * row's tag. fillData then reads the entry for the position straight from marray, so the current
 * array is what gets drawn. refresh either appends to that array or replaces it, then asks the
 * list to redraw.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemDetailAdapter extends BaseAdapter {

    private Context mcontext;
    private JSONArray marray;


    public ProblemDetailAdapter(Context mcontext, JSONArray marray) {
        this.mcontext = mcontext;
        this.marray = marray;
    }

    @Override
    public int getCount() {
        return marray.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an index whose element is not a JSONObject.
        return marray.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mcontext, R.layout.problem_detail_item, null);
            // The ViewHolder constructor sets itself as the view's tag, which the getTag cast in
            // the else branch depends on.
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.fillData(position);
        return convertView;
    }

    /**
     * Load-more copies each element of arr onto the end of the held array, which is the one given
     * to the constructor or to an earlier refresh, so that array is changed in place; otherwise
     * arr itself becomes the data source.
     */
    public void refresh(boolean isLoadMore, JSONArray arr) {
        if (isLoadMore) {
            for (int i = 0; i < arr.length(); i++) {
                marray.put(arr.optJSONObject(i));
            }
        } else {
            marray = arr;
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView title;
        private LinearLayout LL_img;
        private TextView tv_answer_num;
        private TextView tv_tag;

        private View rootView;

        public ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.title);
            LL_img = (LinearLayout) v.findViewById(R.id.LL_img);
            tv_answer_num = (TextView) v.findViewById(R.id.tv_answer_num);
            tv_tag = (TextView) v.findViewById(R.id.tv_tag);
            rootView = v;
            rootView.setTag(this);
        }

        void fillData(int position) {
            // Each entry is expected to be a JSONObject, since obj is used without a null check.
            final JSONObject obj = marray.optJSONObject(position);
            title.setText(obj.optString("content"));

            // If the display is 1080 wide and dp2px(6) returns 18, each photo is (1080 - 18) / 3 =
            // 354 px square.
            int width = (Utils.getDisplay().getWidth() - Utils.dp2px(6)) / 3;

            // A recycled row still holds the previous row's images, so they are removed before
            // adding this row's.
            LL_img.removeAllViews();
            // Reads up to the first three entries in "photos".
            JSONArray photos = obj.optJSONArray("photos");
            for (int i = 0; photos != null && i < photos.length() && i < 3; i++) {
                ImageView imageView = new ImageView(mcontext);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                imageView.setPadding(0, 0, 5, 0);
                JSONObject photo = photos.optJSONObject(i);
                // The image is decoded at 600x600 and center-cropped, so each square shows a
                // cropped image without distortion.
                Picasso.with(mcontext).load(photo != null ? photo.optString("uri") : null).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).resize(600, 600).centerCrop().into(imageView);
                LL_img.addView(imageView);

            }

            // optString returns an empty string when answerNum is missing, so the row then shows
            // only the suffix.
            tv_answer_num.setText(obj.optString("answerNum") + "个回答");
            JSONArray labelList = obj.optJSONArray("labelList");
            if (labelList != null && labelList.length() > 0) {
                StringBuffer tag = new StringBuffer();
                for (int j = 0; j < labelList.length(); j++) {
                    // Each label becomes name(num) followed by two spaces, and each element is
                    // expected to be an object.
                    tag.append(labelList.optJSONObject(j).optString("name") + "(" + labelList.optJSONObject(j).optString("num") + ")" + "  ");
                }
                String str = tag.toString();
                // Drops the last two spaces, so labels A/3 and B/1 give "A(3)  B(1)".
                str = str.substring(0, str.length() - 2);
                tv_tag.setText(str);
            } else {
                // The text is cleared so a recycled row does not keep the previous row's tags.
                tv_tag.setText("");
            }

            // The listener is replaced on each bind so it captures this position's obj, not that
            // of a row shown earlier.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mcontext, ProblemDetailActivity.class);
                    // optInt gives 0 when questionId is missing or not numeric.
                    intent.putExtra("QUESTION_ID", obj.optInt("questionId"));
                    mcontext.startActivity(intent);
                }
            });

        }
    }
}
