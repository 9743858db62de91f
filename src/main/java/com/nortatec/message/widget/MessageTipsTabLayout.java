/*
 * Renders tabs with custom title views and count badges. setCustomTab gives each titled tab a
 * custom view, sets its title, hides its badge and styles it as selected or unselected.
 * addOnTabSelectedListener then keeps that styling in step with user selection. setTipsContent and
 * setTipsVisible change one tab's badge by index, and expect setCustomTab to have run for that
 * index because they look inside the tab's custom view.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.nortatec.message.R;

import java.util.List;

public class MessageTipsTabLayout extends TabLayout {

    /**
     * Kept from the constructor for the dp-to-pixel conversions in setTipsPadding.
     */
    private Context mContext = null;

    public MessageTipsTabLayout(Context context) {
        this(context, null);
    }

    public MessageTipsTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MessageTipsTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * tab click listener
     */
    public void addOnTabSelectedListener() {

        // A selection change restyles both tabs: the one losing selection as unselected and the
        // new one as selected. Reselecting the current tab keeps its style.
        addOnTabSelectedListener(new OnTabSelectedListener() {

            @Override
            public void onTabUnselected(Tab tab) {
                onTabSel(tab, false);
            }

            @Override
            public void onTabSelected(Tab tab) {
                onTabSel(tab, true);
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });

    }

    private void onTabSel(Tab tab, boolean isSelected) {

        // Tabs without a custom view are left untouched. A selected tab gets 20 sp bold in the
        // selected colour; an unselected one gets 18 sp regular in the other colour.
        if (tab.getCustomView() != null) {
            TextView tabTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_title_tv);
            if (isSelected) {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabTitle.setTextColor(getContext().getResources().getColor(R.color.msg_tab_title_color_sel));
            } else {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabTitle.setTextColor(getContext().getResources().getColor(R.color.msg_tab_title_color_unsel));
            }
        }
    }

    /**
     * set custom tab views
     * @param listTitleStr  tab titles
     * @param sel  index of the selected tab
     */
    public void setCustomTab(List<String> listTitleStr, int sel) {
        if (listTitleStr == null || listTitleStr.size() <= 0)
            return;
        // Each title index needs an existing tab, so tabs must be added before this call, at least
        // as many as there are titles.
        for (int i = 0; i < listTitleStr.size(); i++) {
            Tab tabMore = getTabAt(i);
            tabMore.setCustomView(R.layout.message_num_tab_item);

            TextView tabTitle = (TextView) tabMore.getCustomView().findViewById(R.id.tab_title_tv);
            tabTitle.setText(listTitleStr.get(i));

            TextView tabNum = (TextView) tabMore.getCustomView().findViewById(R.id.tab_msg_tips_tv);
            // Padding is set from whatever text the badge layout supplies, before any content has
            // been set.
            setTipsPadding(tabNum);
            // Badges start hidden until setTipsVisible is called with true.
            setTipsVisible(i, false);

            if (i == sel) {// select the tab at index sel
                onTabSel(tabMore, true);
            } else {
                onTabSel(tabMore, false);
            }
        }
    }


    /**
     * set tab tips padding
     *
     * @param tabTips tips TextView
     */
    private void setTipsPadding(TextView tabTips) {
        if (tabTips == null) {
            return;
        }
        String tipsStr = tabTips.getText().toString();
        // One character, or more than two: 3 dp at the sides and 1 dp top and bottom. Exactly two:
        // 2 dp all round. Empty text keeps its current padding.
        if ((tipsStr.length() == 1) || (tipsStr.length() > 2)) {
            tabTips.setPadding(dpTopx(mContext, 3), dpTopx(mContext, 1),
                    dpTopx(mContext, 3), dpTopx(mContext, 1));
        } else if (tipsStr.length() == 2) {
            tabTips.setPadding(dpTopx(mContext, 2), dpTopx(mContext, 2),
                    dpTopx(mContext, 2), dpTopx(mContext, 2));
        }

    }

    //set tips content
    public void setTipsContent(int tabIndex, String content) {
        Tab tab = getTabAt(tabIndex);
        TextView tabTips = (TextView) tab.getCustomView().findViewById(R.id.tab_msg_tips_tv);
        if (tabTips == null) {
            return;
        }
        // Null or empty content clears the badge text but does not hide it; visibility is
        // controlled only by setTipsVisible.
        if (TextUtils.isEmpty(content)) {
            tabTips.setText("");
        } else {
            tabTips.setText(content);
        }
        setTipsPadding(tabTips);
    }

    //is show tab tips
    public void setTipsVisible(int tabIndex, boolean isShow) {
        Tab tab = getTabAt(tabIndex);
        TextView tabTips = (TextView) tab.getCustomView().findViewById(R.id.tab_msg_tips_tv);
        if (tabTips == null) {
            return;
        }
        if (isShow) {
            tabTips.setVisibility(VISIBLE);
        } else {
            tabTips.setVisibility(GONE);
        }
    }

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    private int dpTopx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. 3 dp at density 2.75 is 8.25
        // + 0.5 = 8.75, giving 8 px; at density 3 it gives 9 px.
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

}
