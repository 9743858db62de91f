/*
 * Shows a fixed list of ten placeholder names in a ListView inside a pull-to-refresh layout.
 * onCreateView inflates the layout into mView and then runs initView, which builds the names and
 * attaches the adapter, before initData. The inner adapter builds a row from an item layout the
 * first time a row is needed, setting the name column to the full display width and the second
 * label's text. On every call it rewrites the name from the list.
 */
package com.norteren.dadedynasty.treasurefragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norteren.dadedynasty.R;

import java.util.ArrayList;

public class MyTreasureFragment extends Fragment {
    private View mView;
    private SwipeRefreshLayout SwipeRefresh;
    private ListView listView;
    private Myadapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflated view is not attached to the container, and no parent
        // supplies its layout params.
        mView = inflater.inflate(R.layout.my_treasure_fragment, null);

        // initView looks up children of mView, so it must run after the inflate above.
        initView();
        initData();
        return mView;
    }

    private void initData() {

    }

    private void initView() {
        //listView数据源
        ArrayList<String>list=new ArrayList<>();
        // Because i always equals the current size, add(i, ...) appends, so index 3 holds the name
        // ending in 3.
        for (int i=0;i<10;i++){
            list.add(i,"示例用户"+i);
        }
        //下拉刷新
        SwipeRefresh =  (SwipeRefreshLayout) mView.findViewById(R.id.SwipeRefresh);
        //listview
        listView = (ListView) mView.findViewById(R.id.listView);
         // The adapter keeps this same list object rather than a copy of its items.
         adapter = new Myadapter(list);
        listView.setAdapter(adapter);


    }

    float mPosX = 0,mPosY = 0,mCurPosX = 0,mCurPosY = 0;
    class Myadapter extends BaseAdapter {
        ArrayList<String> mstr;
        public Myadapter(ArrayList<String> list) {
            this.mstr=list;
        }

        @Override
        public int getCount() {
            return mstr.size();
        }

        @Override
        public Object getItem(int i) {
            return mstr.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView ==null){
                // Only newly inflated rows get the width and label setup below; recycled rows
                // already carry it.
                convertView  =  LayoutInflater.from(getActivity()).inflate(R.layout.item_my_treasure,null);
                TextView name = (TextView) convertView.findViewById(R.id.name);

                // Width comes from the display in pixels, so on a 1080-px-wide screen the name
                // view is 1080 px wide.
                name.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView delete = (TextView) convertView.findViewById(R.id.delete);
                name.setText(mstr.get(position));
                delete.setText("删除");
                final HorizontalScrollView view = (HorizontalScrollView) convertView.findViewById(R.id.HscrollView);
            }
            ((TextView) convertView.findViewById(R.id.name)).setText(mstr.get(position));
            return convertView;
        }
    }
}
