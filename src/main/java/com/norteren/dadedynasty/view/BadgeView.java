/*
 * A red oval TextView that marks a target view and starts hidden. The first show() whose target
 * sits in a ViewGroup wraps that target in a FrameLayout, placed at the target's own index and
 * with its layout params, and then adds the badge above it. The position and margins live in
 * fields that applyLayout turns into FrameLayout gravity and margins. The setters reapply them
 * only once the badge is attached; before that, show applies them.
 */
package com.norteren.dadedynasty.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round count shown over a target view. show() puts the target and the badge into a
 * frame in the target's place (once), with the badge at the chosen corner and margins; after that
 * the badge is shown and hidden with setVisibility and its count set with setText.
 */
public class BadgeView extends TextView {

    /**
     * Corner codes read by applyLayout; any other value falls back to top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;
    /**
     * Set once show has wrapped the target: it keeps the target from being wrapped twice and tells
     * the setters whether the badge has a FrameLayout parent to lay out in yet.
     */
    private boolean attached;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#E3443B"));
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // The cast truncates: 4 dp at density 3.0 gives 12 px, so the minimum width is 48 px,
        // enough for one digit to stay round.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setMinWidth(padding * 4);
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        if (attached) {
            applyLayout();
        }
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
        if (attached) {
            applyLayout();
        }
    }

    /** Puts the badge over its target (the first time) and makes it visible. */
    public void show() {
        // With no target, or a target whose parent is not a ViewGroup, show only changes
        // visibility and the badge is added to no parent.
        if (!attached && target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The index and params are read before removal so the frame takes exactly the target's
            // slot.
            int index = parent.indexOfChild(target);
            LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            parent.addView(frame, index, targetParams);
            // The target fills the frame; the badge is added last, so it draws above the target.
            frame.addView(target, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            frame.addView(this);
            attached = true;
            applyLayout();
        }
        setVisibility(View.VISIBLE);
    }

    private void applyLayout() {
        // Margins count from the two sides of the chosen corner, e.g. top right with margins (8,
        // 4) sits 4 px below the top and 8 px in from the right; centre ignores both margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }
}
