/*
 * Composite view that inflates a layout holding an icon, a name label and a small tips label, then
 * styles them from MsgImageTextView XML attributes. The constructor runs inflation first, then
 * attribute loading, then tips padding, because each step reads views or text set by the step
 * before. At runtime setTipsContent replaces the tips text and recomputes its padding, and
 * setTipsVisible only toggles visibility. The icon and name views are returned as-is so callers
 * can change them directly.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.message.R;

/**
 * 图片+文字组合 控件
 */
public class ImageTextView extends FrameLayout {

    /**
     * 上下文
     */
    private Context mContext = null;
    /**
     * 图标
     */
    private ImageView mLogoImg = null;
    /**
     * 文字
     */
    private TextView mNameTv = null;
    /**
     * 提示文字
     */
    private TextView mTipsTv = null;
    /**
     * 提示文字默认关闭
     */
    private boolean mIsShowTips = false;

    public ImageTextView(@NonNull Context context) {
        this(context, null);
    }

    public ImageTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Order matters: initAttrs writes into the views found by initView, and setTipsPadding
     * measures the tips text that initAttrs may have just set; any other order would dereference
     * views that are still null or pad for stale text.
     */
    public ImageTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initAttrs(attrs);
        setTipsPadding();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_text_view, this, true);
        mLogoImg = findViewById(R.id.logo_image);
        mNameTv = findViewById(R.id.name_text);
        mTipsTv = findViewById(R.id.tips_text);
    }

    /**
     * 加载自定义属性
     *
     * @param attrs 自定义属性
     */
    private void initAttrs(AttributeSet attrs) {
        // With no XML attributes (the one-argument constructor), every child keeps what the
        // inflated layout defines, including the tips label's visibility.
        if(null == attrs) {
            return;
        }

        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.MsgImageTextView);
        if(null == ta) {
            return;
        }

        // Logo
        Drawable drawable = ta.getDrawable(R.styleable.MsgImageTextView_msg_logo_src);
        if(null != drawable) {
            mLogoImg.setImageDrawable(drawable);
        }

        // 文字
        CharSequence text = ta.getText(R.styleable.MsgImageTextView_msg_name_text);
        if(null != text) {
            mNameTv.setText(text);
        }

        // 文字颜色
        int textColor = ta.getColor(R.styleable.MsgImageTextView_msg_name_textColor, Color.BLACK);
        // The color is applied even when the attribute is absent, so the default black then
        // replaces any color set in the layout.
        mNameTv.setTextColor(textColor);

        // 文字大小
        int textSize = ta.getInteger(R.styleable.MsgImageTextView_msg_name_textSizeSp, 12);
        // The size is read as a plain integer and applied as sp, default 12; zero or negative
        // values leave the layout's text size untouched.
        if(textSize > 0) {
            mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        // 提示文字
        CharSequence textTips = ta.getText(R.styleable.MsgImageTextView_msg_tips_text);
        if(null != mTipsTv) {
            // A missing tips attribute yields null here, which leaves the tips label empty.
            mTipsTv.setText(textTips);
        }

        // 提示文字背景
        Drawable drawableTipsBg = ta.getDrawable(R.styleable.MsgImageTextView_msg_tips_bg);
        if(null != drawableTipsBg) {
            mTipsTv.setBackground(drawableTipsBg);
        }

        // 提示文字大小
        int tipsTextSize = ta.getInteger(R.styleable.MsgImageTextView_msg_tips_textSizeSp, 8);
        // Same rule as the name size, but with a default of 8 sp.
        if(tipsTextSize > 0) {
            mTipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tipsTextSize);
        }

        // 提示文字颜色
        int tipsTextColor = ta.getColor(R.styleable.MsgImageTextView_msg_tips_textColor, Color.WHITE);
        mTipsTv.setTextColor(tipsTextColor);

        // 是否需要显示提示
        mIsShowTips = ta.getBoolean(R.styleable.MsgImageTextView_msg_tips_isShow, false);
        // When attributes are present, the tips label is hidden unless msg_tips_isShow is true.
        if (mIsShowTips) {
            mTipsTv.setVisibility(VISIBLE);
        } else {
            mTipsTv.setVisibility(GONE);
        }

        ta.recycle();
    }

    /**
     * 设置提示文字的间距
     */
    private void setTipsPadding() {
        if (null == mTipsTv) {
            return;
        }

        String tipText = mTipsTv.getText().toString();
        // Padding depends on text length. One character, or more than two, gets 3dp left and right
        // and 1dp top and bottom. Exactly two characters get 2dp on every side. Empty text keeps
        // whatever padding the label already had.
        if (tipText.length() == 1 || tipText.length() > 2) {
            int l = dpTopx(mContext, 3f);
            int r = dpTopx(mContext, 3f);
            int t = dpTopx(mContext, 1f);
            int b = dpTopx(mContext, 1f);
            mTipsTv.setPadding(l, t, r, b);
        } else if (tipText.length() == 2) {
            int l = dpTopx(mContext, 2f);
            int r = dpTopx(mContext, 2f);
            int t = dpTopx(mContext, 2f);
            int b = dpTopx(mContext, 2f);
            mTipsTv.setPadding(l, t, r, b);
        }
    }

    /**
     * 设置提示文字内容
     *
     * @param content  提示的内容
     */
    public void setTipsContent(String content) {
        if (null == mTipsTv) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            // Null and empty content both clear the label; the padding pass that follows then
            // changes nothing, because the length is 0.
            mTipsTv.setText("");
        } else {
            mTipsTv.setText(content);
        }
        setTipsPadding();
    }

    /**
     * 是否显示提示文字
     *
     * @param isShow  是否显示标志
     */
    public void setTipsVisible(boolean isShow) {
        if (null == mTipsTv) {
            return;
        }

        // Only the visibility changes; mIsShowTips keeps the value read from XML.
        if (isShow) {
            mTipsTv.setVisibility(VISIBLE);
        } else {
            mTipsTv.setVisibility(GONE);
        }
    }

    /**
     * Returns the live child view, so changes made through it show on screen at once.
     */
    public ImageView getLogoImg() {
        return mLogoImg;
    }

    public TextView getNameTv() {
        return mNameTv;
    }

    /**
     * 获取屏幕密度
     *
     * @param cxt 上下文
     * @return 屏幕的 density
     */
    private float getDensity(Context cxt) {
        Resources resources = cxt.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    /**
     * dp 转换为 px
     *
     * @param cxt 上下文
     * @param dp  dp 值
     * @return 返回 转化后 的 px 值
     */
    private int dpTopx(Context cxt, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 3dp is
        // 8.25 + 0.5 = 8.75, which gives 8 px. At density 1.5, 3dp is 4.5 + 0.5 = 5.0, which gives
        // 5 px.
        return (int) (getDensity(cxt) * dp + 0.5f);
    }
}
