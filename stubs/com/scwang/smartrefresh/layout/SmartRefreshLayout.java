/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a ViewGroup wrapping one content view, with a
 * text header above it and a text footer below it. Pulling the content down at its top (refresh enabled) or up at its
 * bottom (load-more enabled, more data expected) past the header/footer height starts a refresh/load-more and calls the
 * listener; autoRefresh()/autoLoadMore() do the same from code. finishRefresh/finishLoadMore close it again, and
 * finishLoadMoreWithNoMoreData stops further load-mores until a refresh finishes or setNoMoreData(false). */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshInitializer sDefaultInitializer;

    private final TextView mHeaderView;
    private final TextView mFooterView;
    private final int mTouchSlop;
    private final int mIndicatorHeight;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mFooterNoMoreData = false;
    private boolean mEnableFooterFollowWhenNoMoreData = false;
    private float mDragRate = 0.5f;
    private RefreshState mState = RefreshState.None;

    /** Content offset in px: positive while the header shows, negative while the footer shows. */
    private int mSpinner;
    private float mDownY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The attributes go only to the ViewGroup and none of the srl attributes, such as
        // srlEnableLoadMore, are read, unlike the library; the header and footer are fixed text
        // views, with no way to set a RefreshHeader or RefreshFooter.
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        mHeaderView = createIndicator(context, "下拉可以刷新");
        mFooterView = createIndicator(context, "上拉加载更多");
        addView(mHeaderView);
        addView(mFooterView);
        if (sDefaultInitializer != null) {
            sDefaultInitializer.initialize(context, this);
        }
    }

    /** Defaults applied to every layout created afterwards. */
    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sDefaultInitializer = initializer;
    }

    private static TextView createIndicator(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setText(text);
        return tv;
    }

    @Nullable
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        View content = getContentView();
        int contentH = 0;
        int contentW = 0;
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            int wSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                    lp == null ? LayoutParams.MATCH_PARENT : lp.width);
            int hSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                    lp == null ? LayoutParams.MATCH_PARENT : lp.height);
            content.measure(wSpec, hSpec);
            contentW = content.getMeasuredWidth();
            contentH = content.getMeasuredHeight();
        }
        int indicatorW = MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY);
        int indicatorH = MeasureSpec.makeMeasureSpec(mIndicatorHeight, MeasureSpec.EXACTLY);
        mHeaderView.measure(indicatorW, indicatorH);
        mFooterView.measure(indicatorW, indicatorH);
        setMeasuredDimension(
                resolveSize(contentW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View content = getContentView();
        int contentBottom = top + mSpinner;
        if (content != null) {
            // The content is placed at the padding edge and its margins are ignored, though the
            // library applies them.
            content.layout(left, top + mSpinner, left + content.getMeasuredWidth(),
                    top + mSpinner + content.getMeasuredHeight());
            contentBottom = content.getBottom();
        }
        mHeaderView.layout(left, top + mSpinner - mIndicatorHeight, left + mHeaderView.getMeasuredWidth(), top + mSpinner);
        mFooterView.layout(left, contentBottom, left + mFooterView.getMeasuredWidth(), contentBottom + mIndicatorHeight);
    }

    /**
     * The content jumps to the new offset through one relayout, while the library animates the
     * spinner to it.
     */
    private void moveSpinner(int spinner) {
        if (mSpinner != spinner) {
            mSpinner = spinner;
            requestLayout();
            invalidate();
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == RefreshState.None) {
                    float dy = ev.getY() - mDownY;
                    View content = getContentView();
                    if (dy > mTouchSlop && mEnableRefresh && (content == null || !content.canScrollVertically(-1))) {
                        mDragging = true;
                        setState(RefreshState.PullDownToRefresh);
                    } else if (dy < -mTouchSlop && (canLoadMore() || showsNoMoreData())
                            && (content == null || !content.canScrollVertically(1))) {
                        mDragging = true;
                        setState(RefreshState.PullUpToLoad);
                    }
                }
                break;
            default:
                break;
        }
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // The pull distance is the raw drag times mDragRate with no damping, unlike the
                // library, where the pull slows past the header height.
                int offset = (int) ((ev.getY() - mDownY) * mDragRate);
                if (mState == RefreshState.PullDownToRefresh) {
                    moveSpinner(Math.max(0, offset));
                    mHeaderView.setText(mSpinner >= mIndicatorHeight ? "释放立即刷新" : "下拉可以刷新");
                } else if (mState == RefreshState.PullUpToLoad) {
                    moveSpinner(Math.min(0, offset));
                    if (!mFooterNoMoreData) {
                        mFooterView.setText(-mSpinner >= mIndicatorHeight ? "释放立即加载" : "上拉加载更多");
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mDragging = false;
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mState == RefreshState.PullDownToRefresh && released && mSpinner >= mIndicatorHeight) {
                    startRefresh();
                } else if (mState == RefreshState.PullUpToLoad && released && -mSpinner >= mIndicatorHeight
                        && canLoadMore()) {
                    startLoadMore();
                } else {
                    setState(RefreshState.None);
                    moveSpinner(0);
                }
                return true;
            }
            default:
                return true;
        }
    }

    // ---------------------------------------------------------------- state

    private boolean canLoadMore() {
        return mEnableLoadMore && !mFooterNoMoreData;
    }

    /**
     * With no more data, the footer can still be pulled into view to say so when it follows the content.
     */
    private boolean showsNoMoreData() {
        return mEnableLoadMore && mFooterNoMoreData && mEnableFooterFollowWhenNoMoreData;
    }

    private void setState(RefreshState state) {
        mState = state;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        mHeaderView.setText("正在刷新...");
        moveSpinner(mIndicatorHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        mFooterView.setText("正在加载...");
        moveSpinner(-mIndicatorHeight);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean autoRefresh() {
        // The refresh listener runs inside this call, while the library first animates the header
        // open and calls the listener after that.
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !canLoadMore()) {
            return false;
        }
        startLoadMore();
        return true;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    /**
     * Closes a running refresh; a finished refresh also clears the "no more data" mark.
     */
    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The header closes at once, so the result text is never seen; the library keeps the
        // finished header in view briefly before animating it shut.
        if (mState == RefreshState.Refreshing) {
            mHeaderView.setText(success ? "刷新完成" : "刷新失败");
            setState(RefreshState.None);
            moveSpinner(0);
        }
        setNoMoreData(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) {
            mFooterView.setText(success ? "加载完成" : "加载失败");
            setState(RefreshState.None);
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        setNoMoreData(true);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        mFooterView.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return this;
    }

    // ---------------------------------------------------------------- settings

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        mEnableFooterFollowWhenNoMoreData = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Setting a load-more listener turns load-more on unless setEnableLoadMore was called before.
     */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(@NonNull LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
