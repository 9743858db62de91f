/*
 * Shows a list of strings in a popup placed next to a touch point, for example after a long click.
 * The constructor builds a white ListView with one row per string, sizes the window to the list's
 * measured width and stores the screen size. showPopWindow later uses those stored measurements to
 * keep the popup on the screen side nearest the middle. A row click first dismisses the popup and
 * then forwards the click to the listener. The listener field is read at click time, so
 * setOnItemClickListener may be called after construction.
 */
package com.nortatec.message.view.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortatec.message.R;

import java.util.List;

/**
 * @Description: PopupWindow For Long Click
 */
public class MessagePopWindow extends PopupWindow {


    /*屏幕宽高*/
    private int screenWidth;
    private int screenHeight;
    private Context context;
    /*PopupWindow item*/
    private List<String> data;
    /**
     * Null until setOnItemClickListener is called; until then a row click only dismisses the
     * popup.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * The same list reference is handed to the adapter and its size is read again in
     * showPopWindow, so its contents at show time drive both the rows and the height estimate.
     */
    public MessagePopWindow(Context context, List<String> data){
        super(context);
        this.context = context;
        this.data = data;

        init();
    }

    /**
     * @Method init()
     * @Description: init view
     */
    private void init(){

        ListView contentView = new ListView(context);
        contentView.setBackgroundColor(Color.WHITE);
        setContentView(contentView);
        /*设置可见Item的宽、高,由于这里我要实现的效果是PopupWindow的宽度自适应屏宽
         * 这里的宽高要设置WRAP_CONTENT，后面会根据像素动态修改宽度
         */
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /*设置可点击*/
        setFocusable(true);
        /*触摸除此PopupWindow外的区域PopupWindow消失*/
        setOutsideTouchable(true);
        update();
        /*设置弹出窗体的背景*/
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set adapter
        contentView.setAdapter(new ListViewAdapter(context, data));
        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;//屏幕宽度
        screenHeight = displayMetrics.heightPixels;//屏幕高度
        // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the list reports its natural
        // size; the width is used here, and the width and height are read again in showPopWindow
        // without re-measuring.
        contentView.measure(0, 0);
        setWidth(contentView.getMeasuredWidth());
    }

    /**
     * @Method showPopWindow
     * @param anchor   参照View
     * @param x        ACTION_DOWN event x
     * @param y        ACTION_DOWN event y
     * @Description: popwindow show at event point
     */
    public void showPopWindow(View anchor, float x, float y){

        // A call while the popup is already showing closes it instead of showing it again, so
        // repeated calls toggle it.
        if (!this.isShowing()) {

            // Integer halves of the screen choose the quadrant; on a 1080x1920 screen a touch at
            // (800, 1500) is right and bottom, because 800 > 540 and 1500 > 960.
            boolean isRight  = x > screenWidth / 2;
            boolean isBottom = y > screenHeight / 2;

            int windowWidth  = getContentView().getMeasuredWidth();
            // Height is estimated as the list's measured height, taken in init, multiplied by the
            // number of items.
            int windowHeight = getContentView().getMeasuredHeight() * data.size();

            //定位popwindow显示的位置
            if (isRight && isBottom) {
                x = x - windowWidth;
                y = y - windowHeight;
            } else if (isRight) {
                x = x - windowWidth;
            } else if (isBottom) {
                y = y - windowHeight;
            }

            // With NO_GRAVITY the coordinates place the popup's top-left corner; the floats are
            // truncated to int here.
            showAtLocation(anchor, Gravity.NO_GRAVITY, (int)x, (int)y);
        } else {
            this.dismiss();
        }
    }

    /**
     * @class ListViewAdapter
     * @Description: ListView Adapter
     */
    private class ListViewAdapter extends BaseAdapter {

        private List<String> listStr;
        private LayoutInflater inflater;

        private ListViewAdapter(Context context, List<String> listStr){
            this.listStr = listStr;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listStr.size();
        }

        @Override
        public String getItem(int position) {
            return listStr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (null == convertView){
                // Rows are inflated only when no recycled view is passed in; the holder kept in
                // the tag lets reused rows skip findViewById.
                convertView = inflater.inflate(R.layout.layout_message_popwindow_item, parent, false);
                ViewHolder holer = new ViewHolder(convertView);
                convertView.setTag(holer);
            }
            ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.textView.setText(this.getItem(position));

            return convertView;
        }

        private class ViewHolder {
            TextView textView;
            public ViewHolder(View view){
                textView = (TextView)view.findViewById(R.id.text_view);
            }
        }
    }

    /**
     * @Method setOnItemClickListener()
     * @param onItemClickListener
     * @Description: set OnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        // Replaces any earlier listener; passing null stops forwarding clicks.
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * @interface OnItemCLickListener
     * @Description: PopupWindow item click callback
     */
    public interface OnItemClickListener {
        /**
         * Receives the ListView click arguments unchanged: parent, row view, position in the data
         * list, and the id, which the adapter sets equal to the position.
         */
        void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3);
    }

}
