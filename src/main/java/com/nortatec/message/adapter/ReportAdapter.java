/*
 * Feeds a list of ReportInfo to a ListView-style BaseAdapter, showing each entry's content text
 * and an arrow icon switched on or off per entry. Rows are recycled through a view holder that is
 * created once per inflated row, stored as the view's tag, and fetched back on later getView calls
 * for that row.
 */
package com.nortatec.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatec.message.R;
import com.nortatec.message.bean.ReportInfo;

import java.util.List;

public class ReportAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<ReportInfo> mDataList = null;
    private LayoutInflater mInflater = null;

    public ReportAdapter(Context context, List<ReportInfo> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so no rows are shown.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {

        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the ID, so IDs change when entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            // Passing the parent with attachToRoot false applies the XML layout params and leaves
            // attaching the row to the list.
            convertView = mInflater.inflate(R.layout.layout_report_item,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ReportInfo reportInfo = (ReportInfo) getItem(position);
        viewHolder.contentTv.setText(reportInfo.getContent());

        // Both branches set visibility because a recycled row may still carry the previous entry's
        // arrow state.
        if(reportInfo.isShowArrow()){
            viewHolder.arrowImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the two child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private static class ViewHolder {

        ImageView arrowImg;
        TextView contentTv;

        ViewHolder(View convertView){
            arrowImg = (ImageView) convertView.findViewById(R.id.report_arrow_img);
            contentTv = (TextView) convertView.findViewById(R.id.report_content);
        }

    }

}
