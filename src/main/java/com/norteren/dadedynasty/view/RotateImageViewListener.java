/*
 * Toggles a text view between one line and its full length when an arrow image is clicked,
 * rotating the arrow to show the state. visibility() hides the arrow when the text fits in
 * maxDescripLine lines. onClick flips isExpand, turns the arrow 180 degrees one way or the other
 * and switches the text's single-line mode. Call visibility() after the text is set so the arrow
 * matches it.
 */
package com.norteren.dadedynasty.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class RotateImageViewListener implements View.OnClickListener {

    private TextView descriptionView;
    private ImageView expandView;
    /**
     * Starts false, so the first click expands.
     */
    boolean isExpand;
    int maxDescripLine = 1;

    public RotateImageViewListener (TextView descriptionView, ImageView expandView) {
        this.descriptionView = descriptionView;
        this.expandView = expandView;
    }

    public void visibility() {
        // Posting defers the check until after layout, when getLineCount reflects the wrapped
        // text; before layout it can be 0.
        descriptionView.post(new Runnable() {
            @Override
            public void run() {
                expandView.setVisibility(descriptionView.getLineCount() > maxDescripLine ?
                        View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        isExpand = !isExpand;
        descriptionView.clearAnimation();
        final int deltaValue = descriptionView.getHeight();
        int startValue = 0;
        int durationMillis = 350;

        if (isExpand) {
            int height = descriptionView.getLineHeight() * descriptionView.getLineCount();
            startValue = deltaValue;
            RotateAnimation animation = new RotateAnimation(0,180, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(durationMillis);
            // fillAfter keeps the arrow at its end angle after the 350 ms turn instead of snapping
            // back.
            animation.setFillAfter(true);
            expandView.startAnimation(animation);
            descriptionView.setSingleLine(false);

        } else {
            int height = descriptionView.getLineHeight() * maxDescripLine;
            startValue = deltaValue;
            RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(durationMillis);
            animation.setFillAfter(true);
            expandView.startAnimation(animation);
            descriptionView.setSingleLine(true);
        }

    }


}
