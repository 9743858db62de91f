/*
 * Turns a JSON array of objects into plain TextViews, one cell per element. Each cell shows the
 * element's "keyw" string on the history_search background in grey, centred text.
 */
package com.norteren.dadedynasty.hepeng;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

class GridViewAdapter extends BaseAdapter
{

    private Context context;
    private JSONArray array;
    private SPUtils spUtils;

    public GridViewAdapter(Context context, JSONArray array)
    {
        this.context = context;
        this.array = array;
        this.spUtils = SPUtils.getInstance(context);
    }

    @Override
    public int getCount()
    {
        return array.length();
    }

    @Override
    public Object getItem(int position)
    {
        return array.optJSONObject(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //获取对应的json对象
        JSONObject obj = array.optJSONObject(position);
        // convertView is never reused, so every call builds a fresh TextView and no state carries
        // over from one position to another.
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.history_search);
        textView.setTextColor(Color.parseColor("#7E8283"));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(Utils.dp2px(context, 5), Utils.dp2px(context, 5), Utils.dp2px(
                context, 5), Utils.dp2px(context, 5));
        // optString yields an empty string when "keyw" is absent, so such an element shows a blank
        // cell rather than failing.
        textView.setText(obj.optString("keyw"));
        return textView;
    }
}
