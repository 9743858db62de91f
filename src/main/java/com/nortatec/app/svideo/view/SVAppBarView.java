/*
 * Inflates the bar layout into itself and keeps its toolbar, title and right text views. The
 * setters just update those views. The navigation click walks the context chain to the hosting
 * activity and calls its back handling.
 */
package com.nortatec.app.svideo.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.nortatec.app.svideo.R;

/**
 * Title bar of the small-video pages: a Toolbar with a centred title and a right-hand text that
 * can carry an icon. The navigation (back) icon closes the page's activity.
 */
public class SVAppBarView extends FrameLayout {

    private final Toolbar toolbar;
    private final TextView tvTitle;
    private final TextView tvRightInfo;

    public SVAppBarView(@NonNull Context context) {
        this(context, null);
    }

    public SVAppBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVAppBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_sv_app_bar_view, this, true);
        toolbar = findViewById(R.id.sv_app_bar_toolbar);
        tvTitle = findViewById(R.id.sv_app_bar_title);
        tvRightInfo = findViewById(R.id.sv_app_bar_right_info);
        // The context is resolved at click time. If no Activity is found in the chain, the click
        // does nothing.
        toolbar.setNavigationOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    private static Activity findActivity(Context context) {
        // A view in a themed or wrapped context holds a ContextWrapper around its activity, so
        // base contexts are unwrapped. The loop stops with null at the first context that is not a
        // wrapper, as with an application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTitle(@StringRes int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public TextView getRightInfoView() {
        return tvRightInfo;
    }

    public void setRightInfo(@StringRes int resId) {
        tvRightInfo.setText(resId);
        // Every right-side setter shows the view, and none hides it again.
        tvRightInfo.setVisibility(View.VISIBLE);
    }

    public void setRightInfo(CharSequence text) {
        tvRightInfo.setText(text);
        tvRightInfo.setVisibility(View.VISIBLE);
    }

    public void setTitleRightImage(@DrawableRes int drawableRes) {
        // Puts the icon at the end of the text view, beside any text already set. The other three
        // sides are cleared.
        tvRightInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        tvRightInfo.setVisibility(View.VISIBLE);
    }

    public void setTitleRightImage(Drawable drawable) {
        tvRightInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tvRightInfo.setVisibility(View.VISIBLE);
    }
}
