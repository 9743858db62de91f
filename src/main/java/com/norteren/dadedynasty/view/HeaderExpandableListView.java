/*
 * Keeps a copy of the top group's title drawn over the list. On each scroll and layout,
 * configureHeaderView maps the first visible row to a group and child, asks the adapter for a
 * state, fills and positions the header view, and sets mHeaderViewVisible. dispatchDraw then draws
 * that view above the rows, and onTouchEvent treats a tap inside its bounds as a request to
 * collapse that group. The header is measured, laid out and drawn here by hand, so both
 * setHeaderView and an adapter implementing HeaderAdapter are needed before it shows.
 */
package com.norteren.dadedynasty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose open group keeps its title pinned at the top while its children
 * scroll by; the next group's title pushes it up. The pinned title is the view given to
 * setHeaderView, filled by the adapter (a HeaderAdapter) for the group at the top. A tap on the
 * pinned title closes that group.
 */
public class HeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * The list's adapter implements this. Its state tells configureHeaderView whether to hide the
     * header, pin it at the top, or slide it up as the next group arrives.
     */
    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /** GONE, VISIBLE or PUSHED_UP for the group and child (-1 for the group row) at the top. */
        int getHeaderState(int groupPosition, int childPosition);

        /** Fills the pinned title for the group at the top. */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);
    }

    /**
     * Full opacity, passed as the alpha of a fully shown header.
     */
    private static final int MAX_ALPHA = 255;

    private View mHeaderView;
    /**
     * Only configureHeaderView sets this; dispatchDraw and onTouchEvent read it.
     */
    private boolean mHeaderViewVisible;
    /**
     * The header's size from the last measure pass, used both for its layout and for its tap area.
     */
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private HeaderAdapter mAdapter;
    /**
     * Where the last ACTION_DOWN landed, kept to judge the matching ACTION_UP.
     */
    private float mDownX;
    private float mDownY;

    public HeaderExpandableListView(Context context) {
        super(context);
        // The list listens to its own scrolling. Another setOnScrollListener call would replace
        // this listener, and the header would then stop following the scroll.
        setOnScrollListener(this);
    }

    public HeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public HeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves mAdapter null, and configureHeaderView then keeps the header
        // hidden.
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, because the list does not measure
            // it as one of its children.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Re-run after each layout so the header matches rows that moved without a scroll
            // event.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** Places and fills the pinned title for the row at the top of the list. */
    public void configureHeaderView(int firstVisiblePosition) {
        // A missing header, a missing adapter or an empty adapter hides the header.
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        long packed = getExpandableListPosition(firstVisiblePosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
        int childPosition = ExpandableListView.getPackedPositionChild(packed);
        // A negative group, as for a position that maps to no group, hides the header without
        // asking the adapter.
        int state = groupPosition < 0 ? HeaderAdapter.PINNED_HEADER_GONE
                : mAdapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                // The header is laid out again only when a push-up has moved it, so a steady
                // scroll does not re-lay it out each time.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // The first visible row's bottom tells how far the next group's title has pushed
                // in. Example: with a header of 100 px and a bottom of 40, y = -60 and alpha = 255
                // * 40 / 100 = 102, so the header sits 60 px above the top and is partly faded. A
                // bottom of 100 or more leaves it at 0 and fully opaque.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                int alpha = bottom < mHeaderViewHeight
                        ? MAX_ALPHA * (mHeaderViewHeight + y) / Math.max(1, mHeaderViewHeight) : MAX_ALPHA;
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_GONE:
            default:
                mHeaderViewVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows so that it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderViewVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // A press inside the header's box is taken here, so the row beneath does not
                    // get it.
                    if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    // Both the press and the release must fall inside the header, and the finger
                    // must move less than its width and height; together these make the gesture a
                    // tap.
                    if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight
                            && Math.abs(x - mDownX) < mHeaderViewWidth && Math.abs(y - mDownY) < mHeaderViewHeight
                            && x <= mHeaderViewWidth && y <= mHeaderViewHeight) {
                        // a tap on the pinned title closes its group
                        int groupPosition = ExpandableListView.getPackedPositionGroup(
                                getExpandableListPosition(getFirstVisiblePosition()));
                        if (groupPosition >= 0 && isGroupExpanded(groupPosition)) {
                            collapseGroup(groupPosition);
                            // After the group collapses it is selected, so the list moves its row
                            // to the top.
                            setSelectedGroup(groupPosition);
                        }
                        // Returns true even when nothing collapsed, so the tap never reaches the
                        // row under the header.
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Only the scroll position matters to the header, so changes of scroll state are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
