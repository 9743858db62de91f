/*
 * Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, not served): the message list
 * adapter of a chat screen, whose rows are drawn by a view holder chosen per item (the holders
 * take the adapter in their constructor). The stand-in keeps the items; a subclass draws the
 * rows.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T> extends BaseAdapter {

    private final List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
