/*
 * Lays out RadioGroup children in wrapping rows. onMeasure and onLayout walk the children with the
 * same x, y and row-height rules, so the measured height matches where onLayout places them. Gone
 * children take no space, and 8 dp separates children both within a row and between rows.
 */
package com.norteren.dadedynasty.view;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose children flow left to right and wrap to a new row when the next one would
 * pass the given width (the search history tags).
 */
public class FlowRadioGroup extends RadioGroup {

    private final int maxWidth;
    private final int spacing;

    public FlowRadioGroup(Context context, int maxWidth) {
        super(context);
        this.maxWidth = maxWidth;
        this.spacing = Utils.dp2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent leaves the width unspecified, maxWidth is used; otherwise the narrower
        // of the two is used.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? maxWidth : Math.min(maxWidth, MeasureSpec.getSize(widthMeasureSpec));
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 check keeps a child wider than the row on a row of its own, with no wrap
            // before it. Example, with width 300 and spacing 16: two children of 120 end x at 272;
            // a third of 50 would reach 322, so it starts a new row.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, y + rowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This uses the width actually given in layout, which may differ from the width chosen in
        // onMeasure.
        int width = r - l;
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
