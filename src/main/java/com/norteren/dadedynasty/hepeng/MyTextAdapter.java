/*
 * Shows each object of a JSON array as a plain white TextView with its "keyw" text. The caller can
 * append more objects or replace the whole array through refresh.
 */
package com.norteren.dadedynasty.hepeng;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

//自定义一个文字适配器
class MyTextAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray mArray;
    private SPUtils spUtils;

    //构造
    public MyTextAdapter(Context context, JSONArray arr) {
        this.mArray = arr;
        this.mContext = context;
        this.spUtils=SPUtils.getInstance(context);
    }

    @Override
    public int getCount() {
        return mArray.length();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data: getItem always returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //获取对应的json对象
        JSONObject obj = mArray.optJSONObject(position);
        //设置TextView
        TextView textView = new TextView(mContext);
        // A new TextView is built on every call and convertView is ignored, so padding and text
        // are set fresh for each position.
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(Utils.dp2px(mContext, 5), Utils.dp2px(mContext, 5), Utils.dp2px(
                mContext, 5), Utils.dp2px(mContext, 5));
        textView.setText(obj.optString("keyw"));

        return textView;
    }



    /**
     * 提供数据刷新的操作
     */
    public void refresh(boolean append, JSONArray arr) {
        // Appending puts each object of arr after the current ones in mArray; otherwise mArray
        // becomes arr itself. notifyDataSetChanged then makes the view rebind every cell.
        if (append) {
            //如果是上拉下载更多数据
            for (int i = 0; i < arr.length(); i++) {
                mArray.put(arr.optJSONObject(i));
            }
        } else {
            //对于下拉刷新的操作
            mArray = arr;
        }
        //刷新
        notifyDataSetChanged();
    }
}
