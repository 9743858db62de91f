/*
 * A picker that shows EmoticonManager's emoticons as swipeable pages of 8-column grids, each page
 * holding up to 23 emoticons followed by a delete cell. Construction initializes EmoticonManager
 * and then adds a ViewPager whose adapter counts the pages once. Each page's grid gets its own
 * adapter bound to that page's start index. A tap reads the listener at that moment and reports
 * either the delete cell or the text of the tapped emoticon, found through its global index. While
 * no listener is set, taps do nothing.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.message.R;
import com.nortatec.message.emoji.EmoticonManager;

/**
 * Description: 提供表情选择功能
 */

public class EmoticonPickerView extends LinearLayout {
    private OnEmoticonItemClickListener onEmoticonItemClickListener;

    /**
     * Description:表情的点击回调接口，需要接入层注入实现
     *  {@link OnEmoticonItemClickListener#onEmoticonItemClick(String)}
     *   {@link OnEmoticonItemClickListener#onEmoticonDelete()}
     */
    public interface OnEmoticonItemClickListener {
        /**
         * 点击表情
         * @param emoticonText 表情文本
         */
        void onEmoticonItemClick(String emoticonText);

        /**
         * 点击表情的删除按钮
         */
        void onEmoticonDelete();
    }

    public void setOnEmoticonItemClickListener(OnEmoticonItemClickListener onEmoticonItemClickListener) {
        this.onEmoticonItemClickListener = onEmoticonItemClickListener;
    }

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation;
     * both paths end in the same init.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmoticonPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Must run before the adapter is built, because the adapter's constructor reads the
        // emoticon count.
        EmoticonManager.init(context);
        ViewPager viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(viewPager);
        viewPager.setAdapter(new EmoticonViewPaperAdapter(context));
    }

    private OnEmoticonItemClickListener getEmoticonItemClickListener() {
        return onEmoticonItemClickListener;
    }

    private class EmoticonViewPaperAdapter extends PagerAdapter {

        ///每页表情数
        final private int EMOJI_PER_PAGE = 23;
        /**
         * Shared across instantiateItem calls but passed into each page's StickerAdapter right
         * away, so building a later page does not change an earlier one.
         */
        private int startPosition = 0;
        private int columnNum = 8;
        private Context mContext;
        private int pageCount;
        private int padding;

        EmoticonViewPaperAdapter(Context context) {
            this.mContext = context;
            // Computed once here, so the page count stays fixed for the life of this adapter.
            pageCount = getPageCount();
            padding = DensityUtils.dp2px(mContext, 8);
        }

        private int getPageCount() {
            // Rounds up so that a partial last page counts: 100 emoticons give 100 / 23 = 4.35, so
            // 5 pages; zero emoticons give no pages.
            return (int) Math.ceil(EmoticonManager.getEmoticonCount() / ((float) EMOJI_PER_PAGE));
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            startPosition = position * EMOJI_PER_PAGE;
            GridView gv = new GridView(mContext);
            gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(gv);
            gv.setPadding(padding, padding, padding, padding);
            // position1 is the cell index inside this page's grid, not the page position.
            gv.setOnItemClickListener((parent, view, position1, id) -> {
                OnEmoticonItemClickListener emoticonItemClickListener
                        = EmoticonPickerView.this.getEmoticonItemClickListener();
                if (emoticonItemClickListener == null) {
                    return;
                }
                StickerAdapter adapter = (StickerAdapter) parent.getAdapter();
                //点击表情删除按钮
                if (position1 == adapter.getCount() - 1) {
                    emoticonItemClickListener.onEmoticonDelete();
                } else {//点击表情
                    // getItemId adds the page's start index, so cell 3 on page 2 maps to emoticon
                    // 46 + 3 = 49.
                    emoticonItemClickListener.onEmoticonItemClick(EmoticonManager.getEmoticonText((int) adapter.getItemId(position1)));
                }
            });
            gv.setAdapter(new StickerAdapter(mContext, EMOJI_PER_PAGE, startPosition));
            gv.setNumColumns(columnNum);
            gv.setHorizontalSpacing(5);
            gv.setGravity(Gravity.CENTER);
            gv.setSelector(R.drawable.message_emoticon_item_selector);
            return gv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the GridView that instantiateItem returned, so it can be removed
            // directly and matched by identity in isViewFromObject.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        private class StickerAdapter extends BaseAdapter {
            private LayoutInflater inflater;
            private int startIndex = 0;
            private int maxCount = EMOJI_PER_PAGE;

            StickerAdapter(Context context, int maxCount, int startIndex) {
                this.startIndex = startIndex;
                this.maxCount = maxCount;
                this.inflater = LayoutInflater.from(context);
            }

            /**
             * Description: 每页的第24个位置是删除按钮，减去{@link #startIndex}是因为
             *  每页的位置都是从0开始
             */
            @Override
            public int getCount() {
                // One extra cell for delete, capped at 24: with 100 emoticons page 0 has min(101,
                // 24) = 24 cells, and page 4 (start 92) has min(9, 24) = 9, which is eight
                // emoticons and the delete cell.
                return Math.min(EmoticonManager.getEmoticonCount() - startIndex + 1, maxCount + 1);
            }

            @Override
            public Drawable getItem(int position) {
                // position + startIndex is the global emoticon index, the same value getItemId
                // returns.
                int index = position + startIndex;
                return EmoticonManager.getEmoticonDrawable(mContext, index);
            }

            @Override
            public long getItemId(int position) {
                return startIndex + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                StickerViewHolder viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_emoji_item, parent, false);
                    viewHolder = new StickerViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (StickerViewHolder) convertView.getTag();
                }

                // Checked on every bind, because a recycled cell may earlier have shown the delete
                // icon or an emoticon.
                if (position == getCount() - 1) {
                    viewHolder.imageView.setImageResource(R.drawable.message_emoji_del);
                } else {
                    Drawable drawable = getItem(position);
                    viewHolder.imageView.setImageDrawable(drawable);
                }

                return convertView;
            }

            private class StickerViewHolder {
                ImageView imageView;

                StickerViewHolder(View view) {
                    this.imageView = (ImageView) view.findViewById(R.id.iv_emoji);
                }
            }

        }
    }
}
