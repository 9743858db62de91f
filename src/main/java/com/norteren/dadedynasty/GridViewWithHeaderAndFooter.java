/*
 * Turns the caller's adapter into a grid where each header and footer fills a full row.
 * WrapperAdapter lays out the cells in order: header rows, then the real items padded to a whole
 * row, then footer rows. The first cell of a header or footer row is a FullWidthFrame that
 * measures its view across the grid's inner width. The other cells in that row, and the padding
 * cells after the last item, are Spacers that copy a sibling's height. Adding or removing a header
 * or footer notifies the wrapper, so the grid recounts its cells.
 */
package com.norteren.dadedynasty;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the items and footer views below them, each as wide as the
 * grid (the home tabs put the ad banner and menu in a header and the "loading"/"no more" row in a
 * footer). Each header or footer takes a whole row: its first cell holds the view stretched over
 * the grid's width, the other cells of the row are empty spacers of the same height.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Each entry is a FullWidthFrame wrapping the caller's view, not the view itself.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Null until an adapter is set; header and footer changes made before then only update the
     * lists and show up once setAdapter builds the wrapper.
     */
    private WrapperAdapter wrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        headers.add(new FullWidthFrame(view));
        changed();
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthFrame(view));
        changed();
    }

    /**
     * Matches the caller's view inside each frame and detaches it from that frame; returns false
     * when the view is not a footer. Headers cannot be removed.
     */
    public boolean removeFooterView(View view) {
        for (int i = 0; i < footers.size(); i++) {
            if (((FullWidthFrame) footers.get(i)).content == view) {
                ((FullWidthFrame) footers.get(i)).removeView(view);
                footers.remove(i);
                changed();
                return true;
            }
        }
        return false;
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.release();
        }
        wrapper = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(wrapper);
    }

    private void changed() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /**
     * A column count that is not positive is treated as one, so the cell arithmetic never divides
     * by zero.
     */
    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Holds one header/footer view and measures it over the grid's whole width. */
    private class FullWidthFrame extends FrameLayout {
        final View content;

        FullWidthFrame(View content) {
            super(GridViewWithHeaderAndFooter.this.getContext());
            this.content = content;
            addView(content);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            // Inner width of the grid; before the grid has been measured this is not positive and
            // the spec the frame was given is kept.
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the given view (the rest of a header/footer row, or row padding). */
    private static class Spacer extends View {
        private final View sameHeightAs;

        Spacer(Context context, View sameHeightAs) {
            super(context);
            this.sameHeightAs = sameHeightAs;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the measured height of the view it copies, or zero with none, and whatever
            // width the grid gives the cell.
            int height = sameHeightAs == null ? 0 : sameHeightAs.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class WrapperAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        /**
         * Passes change notices from the caller's adapter on to the grid, so the cell count is
         * recomputed when the source data changes.
         */
        private final DataSetObserver forward = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        /**
         * The most recent item view handed out; padding spacers in the last item row copy its
         * height, or get zero height while it is still null.
         */
        private View lastItem;

        WrapperAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(forward);
        }

        /**
         * Called when the adapter is replaced, so the old source stops notifying this wrapper.
         */
        void release() {
            adapter.unregisterDataSetObserver(forward);
        }

        private int itemCells() {
            int count = adapter.getCount();
            int cols = columns();
            // Rounds the item count up to a whole row: 7 items in 3 columns give (7 + 2) / 3 * 3 =
            // 9 cells, two of them padding.
            return (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            // One header, one footer, 3 columns and 7 items give 2 * 3 + 9 = 15 cells.
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        @Override
        public Object getItem(int position) {
            // Header, padding and footer positions map outside the real items and give null.
            int item = position - headers.size() * columns();
            return item >= 0 && item < adapter.getCount() ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headers.size() * columns();
            return item >= 0 && item < adapter.getCount() ? adapter.getItemId(item) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headers.size() * columns();
            // Non-item cells report ITEM_VIEW_TYPE_IGNORE, so the grid does not recycle them into
            // item positions; the type count is passed through unchanged.
            return item >= 0 && item < adapter.getCount() ? adapter.getItemViewType(item) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = position - headers.size() * columns();
            return item >= 0 && item < adapter.getCount() && adapter.isEnabled(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and spacer cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cols = columns();
            int headerCells = headers.size() * cols;
            // With 3 columns, position 4 is header 1, column 1, so it gets a spacer as tall as
            // that header.
            if (position < headerCells) {
                View header = headers.get(position / cols);
                return fixed(header, position % cols == 0, parent);
            }
            int item = position - headerCells;
            // A convertView is only passed to the source adapter for real item positions.
            if (item < adapter.getCount()) {
                View view = adapter.getView(item, convertView, parent);
                lastItem = view;
                return view;
            }
            if (item < itemCells()) {
                return new Spacer(parent.getContext(), lastItem);
            }
            // With 1 header, 3 columns and 7 items, cells 0–2 are the header, 3–9 items, 10–11
            // padding and 12–14 the footer; position 12 gives footer 0 in the first column, so its
            // frame is returned.
            int footer = item - itemCells();
            return fixed(footers.get(footer / cols), footer % cols == 0, parent);
        }

        /**
         * The first cell of a row returns the frame itself; the other cells get a new spacer
         * matching the frame's height.
         */
        private View fixed(View frame, boolean first, ViewGroup parent) {
            if (first) {
                return frame;
            }
            return new Spacer(parent.getContext(), frame);
        }
    }
}
