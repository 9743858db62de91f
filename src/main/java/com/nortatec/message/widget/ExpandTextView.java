/*
 * Shows text that, when its layout runs past a line limit, is cut on the last allowed line and
 * followed by an ellipsis and a tappable expand label; when expanded, it shows the whole text
 * followed by a tappable collapse label. setContent joins an optional head prefix to the content
 * and measures the result with a DynamicLayout at the view's inner width. dealContent then builds
 * the spanned text for the current line count. A label tap toggles the state, notifies the
 * listener and runs action, which moves currentLines between the limit and the total and rebuilds
 * the text. LocalLinkMovementMethod and onTouchEvent make the view consume only touches that land
 * on a label.
 */
package com.nortatec.message.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.nortatec.message.R;

import java.util.Locale;

/**
 * 可展开/收起的文本控件
 */
public class ExpandTextView extends AppCompatTextView {

    //默认最大显示行数
    private static final int DEF_MAX_LINE = 3;
    //专属字符
    private static final String Space = " ";
    /**
     * The clickable span covers the whole label at the end of the suffix, for these defaults and
     * for a custom label of any length.
     */
    private static final String TEXT_CONTRACT = "收起";
    /**
     * TEXT_EXPEND and TEXT_CONTRACT replace an empty configured label both when the suffix is
     * built and when the span start is computed, so suffix and span length agree.
     */
    private static final String TEXT_EXPEND = "展开";

    //专属字体颜色
    private static int EXPAND_TEXT_COLOR = Color.parseColor("#E1AE5A");
    private static int CONTRACT_TEXT_COLOR = Color.parseColor("#E1AE5A");
    /**
     * Per-view label colours; the static values apply when no attribute set is given or the colour
     * attribute is absent.
     */
    private int mExpandTextColor = EXPAND_TEXT_COLOR;
    private int mContractTextColor = CONTRACT_TEXT_COLOR;

    //收起状态下显示的展开文字
    private String mExpandString = "展开";

    //展开状态下显示的收起文字
    private String mContractString = "收起";

    // 动态计算实际所能显示的文字
    private DynamicLayout mDynamicLayout = null;

    // 文本所用的画笔，主要用于拿经宽度
    private TextPaint mPaint = null;

    // 原始的完整展示文本
    private CharSequence mContent = null;

    // 头部内容(用于显示图标 符号等)
    private CharSequence mHeadContent = "";

    // 头部内容颜色
    private int mHeadTextColor = 0;

    // 控件展示文本的宽度
    private int mWidth = 0;

    // xml中设置显示的最大行数
    private int mLimitLines = DEF_MAX_LINE;

    // 当前显示的行数
    private int currentLines = 0;

    //最多总行数
    private int mTotalLineCount = 0;

    // 是否需要使用动画
    private boolean mNeedAnimation = false;

    // 当前是收起&展开状态
    private boolean mIsExpand = false;

    /**
     * Only set at its declaration, so onTouchEvent reports linkHit instead of the TextView result.
     */
    private boolean dontConsumeNonUrlClicks = true;
    /**
     * Cleared at the start of each onTouchEvent and set to true by LocalLinkMovementMethod when
     * the touch lands on a clickable span.
     */
    private boolean linkHit = false;

    private Context mContext = null;

    /**
     * Optional; receives the new state after each label tap, before the text is rebuilt.
     */
    private OnExpandTextClickListener mOnExpandListener = null;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The movement method set after init is what routes taps on the expand and collapse spans
        // to their onClick.
        init(context, attrs, defStyleAttr);
        //必须指定 否则点击指定区域无效
        setMovementMethod(LocalLinkMovementMethod.getInstance());
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        if (attrs != null) {
            // A missing line count or colour falls back to the defaults, while a missing label
            // string comes back as null and is replaced by the fixed label when the suffix is
            // built.
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MsgExpandTextView, defStyleAttr, 0);
            mLimitLines = attributes.getInt(R.styleable.MsgExpandTextView_msg_ep_max_line, DEF_MAX_LINE);
            mNeedAnimation = attributes.getBoolean(R.styleable.MsgExpandTextView_msg_ep_need_animation, false);
            mContractString = attributes.getString(R.styleable.MsgExpandTextView_msg_ep_contract_text);
            mExpandString = attributes.getString(R.styleable.MsgExpandTextView_msg_ep_expand_text);
            mExpandTextColor = attributes.getColor(R.styleable.MsgExpandTextView_msg_ep_expand_color, EXPAND_TEXT_COLOR);
            mContractTextColor = attributes.getColor(R.styleable.MsgExpandTextView_msg_ep_contract_color, CONTRACT_TEXT_COLOR);
            // The TypedArray is returned to the pool and must not be read after this.
            attributes.recycle();
        } else {
            mLimitLines = DEF_MAX_LINE;
            mNeedAnimation = false;
            mContractString = "收起";
            mExpandString = "展开";
            mExpandTextColor = EXPAND_TEXT_COLOR;
            mContractTextColor = CONTRACT_TEXT_COLOR;
        }

        // The view's own paint, so measurements match how the text is drawn; the FILL_AND_STROKE
        // style set here also changes how the view draws its text.
        mPaint = getPaint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Starts at the limit until setContent chooses a line count.
        currentLines = mLimitLines;
    }

    /**
     * 设置头部内容和文本内容
     *
     * @param headContent   头部内容 例如存在的图标符号等
     * @param color         头部内容的颜色
     * @param content       展示的内容
     * @param isExpand      是否已经展开
     */
    public void setContent(String headContent, @ColorInt int color, String content, boolean isExpand) {
        // A colour of 0 leaves the head in the normal text colour, because dealContent adds the
        // colour span only for non-zero values.
        mHeadTextColor = color;
        setContent(headContent, content, isExpand);

    }

    /**
     * 设置头部内容和文本内容
     *
     * @param headContent   头部内容 例如存在的图标符号等
     * @param content       展示的内容
     * @param isExpand      是否已经展开
     */
    public void setContent(String headContent, String content, boolean isExpand) {
        // The head is kept in the field, so later calls to the two-argument setContent reuse it as
        // the prefix.
        mHeadContent = headContent;
        setContent(content, isExpand);
    }

    /**
     * 设置文本内容
     *
     * @param content       展示的内容
     * @param isExpand      是否已经展开
     */
    public void setContent(String content, boolean isExpand) {

        // The head takes offsets 0 to its length in the joined text, which is the range
        // dealContent colours.
        mContent = mHeadContent + content;

        // Empty text returns before any state changes, so the previous text and expand state stay
        // on screen.
        if (TextUtils.isEmpty(mContent)) {
            return;
        }

        mIsExpand = isExpand;
        // Integer.MAX_VALUE is capped to the real line count in dealContent.
        currentLines = isExpand ? Integer.MAX_VALUE : mLimitLines;

        // The inner width is measured once; after it turns positive it is reused for every later
        // call, even if the view is resized.
        if (mWidth <= 0) {
            mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        }

        // Before layout the width is still 0, so the call is retried after a post; the identity
        // check drops the retry if a newer setContent call has replaced mContent in the meantime.
        if (mWidth <= 0) {
            final CharSequence pending = mContent;
            post(() -> {
                if (pending == mContent) {
                    setContent(content, isExpand);
                }
            });
        } else {
            setRealContent(mContent);
        }
    }

    /**
     * Lays the text out at mWidth with a 1.1 line spacing multiplier and font padding, records the
     * total line count and hands the text to dealContent, which also sets it as the view's text.
     */
    private SpannableStringBuilder setRealContent(CharSequence content) {
        //计算真正能显示全的内容
        mDynamicLayout = new DynamicLayout(content, mPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.1F, 0.0F, true);
        mTotalLineCount = mDynamicLayout.getLineCount();
        // With a limit of 3, text that wraps to 3 lines is shown as is with no label, while 4
        // lines gets the expand or collapse handling.
        if (mTotalLineCount <= mLimitLines) { //不需要展开
            return dealContent(content, false);
        } else { //需要展开
            return dealContent(content, true);
        }

    }


    //收起的时候后面的内容
    private String getHideEndContent() {
        // Collapsed suffix: an ellipsis, two spaces and the expand label, for example "...  展开".
        return String.format(Locale.getDefault(), "...  %s", TextUtils.isEmpty(mExpandString) ? TEXT_EXPEND : mExpandString);
    }

    //全部展开的时候后面的内容
    private String getExpandEndContent() {
        // Expanded suffix: two spaces and the collapse label, with no ellipsis.
        return String.format(Locale.getDefault(), "  %s", TextUtils.isEmpty(mContractString) ? TEXT_CONTRACT : mContractString);
    }


    //获取最大展示的文字长度
    private int getFitPosition(int lineEnd, int lineStart, float lineWidth, float extendWidht, float extendLine) {

        // Finds the end offset on the last visible line so that its text plus a suffix of width
        // extendWidht fits in lineWidth. It estimates the character count in proportion to the
        // free width: with lineWidth 300, 20 characters on the line, a suffix 60 wide and
        // extendLine 0, (300 - 60) * 20 / 300 gives 16.
        int morePosition = (int) ((lineWidth - (extendWidht + extendLine)) * (lineEnd - lineStart) / lineWidth);
        // A suffix wider than the line gives a negative estimate, and then the whole line is kept.
        if (morePosition < 0) {
            return lineEnd;
        }
        morePosition += lineStart;

        // Measures on mContent, the same text every caller passes to dealContent; the estimate is
        // accepted only if its real width leaves room for the suffix.
        boolean isFit = mPaint.measureText(mContent.toString().substring(lineStart, morePosition)) <= lineWidth - extendWidht;

        if (isFit) {
            return morePosition;
        } else {
            // Too wide: the reserved width grows by one space width per call, so each retry
            // estimates fewer characters; with a space width of 5 the example becomes (300 - 65) *
            // 20 / 300, truncated to 15.
            return getFitPosition(lineEnd, lineStart, lineWidth, extendWidht, extendLine + mPaint.measureText(Space));
        }
    }


    /**
     * 处理图标符号等头部标识云拼接
     *
     * @param content    原始文字
     * @param isExpand   是否超出最大行数，需要展开/收起处理
     */
    private SpannableStringBuilder dealContent(CharSequence content, boolean isExpand) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (isExpand) {

            if (currentLines > mTotalLineCount) {
                // When expanded, currentLines is capped at the total, which leads to the full-text
                // branch with the collapse suffix.
                currentLines = mTotalLineCount;
            }

            // Collapsed or mid-animation: the text is cut on line currentLines - 1, the last
            // visible line counting from 0, and the ellipsis and expand label are appended.
            if (currentLines < mTotalLineCount) {
                int lineEnd = mDynamicLayout.getLineEnd(currentLines - 1);
                int lineStart = mDynamicLayout.getLineStart(currentLines - 1);
                float lineWidth = mDynamicLayout.getLineWidth(currentLines - 1);
                String hideEnd = getHideEndContent();
                int textMore = getFitPosition(lineEnd, lineStart, lineWidth, mPaint.measureText(hideEnd), 0F);

                // Layout offsets index the same text, so the prefix up to textMore is everything
                // before the cut.
                String s = content.toString().substring(0, textMore);
                // A cut ending on a line break would push the suffix onto its own line, so the
                // break is dropped.
                if (s.endsWith("\n")) {
                    spannableStringBuilder.append(s.substring(0, s.length() - 1));
                } else {
                    spannableStringBuilder.append(s);
                }

                spannableStringBuilder.append(hideEnd);

                // With the default label the builder ends in "...  展开", and the span starts two
                // characters from the end, leaving the ellipsis untappable.
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // mIsExpand flips before the listener is called, so the listener receives
                        // the state after the tap.
                        mIsExpand = !mIsExpand;
                        if(mOnExpandListener != null){
                            mOnExpandListener.onExpandTextClickListener(mIsExpand);
                        }
                        action();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mExpandTextColor);
                        // super applies the link colour and underline of ClickableSpan; both are
                        // replaced here.
                        ds.setUnderlineText(false);
                    }
                }, spannableStringBuilder.length() - (TextUtils.isEmpty(mExpandString) ? TEXT_EXPEND : mExpandString).length(), spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            } else {

                // Full text, reached when expanded or on the last frame of an expanding animation.
                spannableStringBuilder.append(content);
                spannableStringBuilder.append(getExpandEndContent());

                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mIsExpand = !mIsExpand;
                        if(mOnExpandListener != null){
                            mOnExpandListener.onExpandTextClickListener(mIsExpand);
                        }
                        action();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mContractTextColor);
                        ds.setUnderlineText(false);
                    }

                }, spannableStringBuilder.length() - (TextUtils.isEmpty(mContractString) ? TEXT_CONTRACT : mContractString).length(), spannableStringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } else {
            spannableStringBuilder.append(content);
        }

        // Colours the head prefix only when one exists and a non-zero colour was given.
        if(!TextUtils.isEmpty(mHeadContent) && mHeadTextColor != 0){
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mHeadTextColor),0,mHeadContent.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        setText(spannableStringBuilder);
        // A zero highlight colour hides the selection that LocalLinkMovementMethod sets over a
        // label on touch down.
        setHighlightColor(0);

        return spannableStringBuilder;

    }


    /**
     * Moves currentLines to the other end of its range and rebuilds the text. The direction comes
     * from currentLines, not mIsExpand: fewer lines than the total means the view is collapsed and
     * will expand.
     */
    private void action() {

        boolean expandAction = currentLines < mTotalLineCount;

        if (mNeedAnimation) {
            // Over 100 ms each frame sets an intermediate line count and lays the text out again.
            // With a limit of 3 and 7 total lines, a fraction of 0.5 gives 3 + (int) (4 * 0.5) = 5
            // in either direction, and the last frame gives 7 when expanding and 3 when
            // collapsing. Counts below the total show the expand suffix on the cut line.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1F);
            valueAnimator.addUpdateListener(animation -> {
                Float animatedValue = (Float) animation.getAnimatedValue();
                if (expandAction) {
                    currentLines = mLimitLines + (int) ((mTotalLineCount - mLimitLines) * animatedValue);
                } else {
                    currentLines = mLimitLines + (int) ((mTotalLineCount - mLimitLines) * (1 - animatedValue));
                }
                setText(setRealContent(mContent));
            });
            valueAnimator.setDuration(100);
            valueAnimator.start();
        } else {
            if (expandAction) {
                // Equals mTotalLineCount, which makes dealContent take the full-text branch.
                currentLines = mLimitLines + (mTotalLineCount - mLimitLines);
            } else {
                currentLines = mLimitLines;
            }
            setText(setRealContent(mContent));
        }
    }


    /**
     * Link movement method that fires a ClickableSpan only for touches inside a line's text bounds
     * and reports hits back to ExpandTextView; one shared instance is created on first use.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new LocalLinkMovementMethod();

            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                // Converts the touch from view coordinates to layout coordinates by removing
                // padding and adding scroll.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // The touched character is the one before off when the touch lies left of off.
                if (off > layout.getLineStart(line) && x < layout.getPrimaryHorizontal(off)) {
                    off--;
                }
                // Rejects touches below the found line or past its left or right edge, so a tap in
                // the empty space after a short last line does not snap onto the label that ends
                // it.
                boolean inText = y <= layout.getLineBottom(line) && x >= layout.getLineLeft(line) && x <= layout.getLineRight(line);

                ClickableSpan[] link = inText ? buffer.getSpans(off, off + 1, ClickableSpan.class) : new ClickableSpan[0];

                if (link.length != 0) {
                    // onClick runs on touch up; touch down only selects the span range.
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }

                    // custom, give info about did we hit the link
                    if (widget instanceof ExpandTextView)
                        ((ExpandTextView) widget).linkHit = true;

                    // Returning true on touch down, together with linkHit, keeps the gesture in
                    // this view, so the later touch up reaches this method and fires onClick.
                    return true;
                } else {
                    // Off a span the selection is cleared and the touch goes to Touch for
                    // scrolling, and false is returned.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            // Moves and other actions go straight to Touch.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared for each event so a hit from an earlier touch is not reported again.
        linkHit = false;
        boolean res = super.onTouchEvent(event);

        // Returning linkHit leaves touches outside the labels unconsumed, so the parent can handle
        // them.
        if (dontConsumeNonUrlClicks)
            return linkHit;
        return res;
    }

    /**
     * 展开/收起点击监听
     */
    public interface OnExpandTextClickListener {
        /**
         * Receives true after an expand tap and false after a collapse tap.
         */
        void onExpandTextClickListener(boolean isExpand);
    }


    /**
     * 设置展开/收起的点击监听器
     *
     * @param listener      监听实现类
     */
    public void setExpandTextClickListener(OnExpandTextClickListener listener) {
        // Replaces any earlier listener; null stops the notifications.
        this.mOnExpandListener = listener;
    }
}
