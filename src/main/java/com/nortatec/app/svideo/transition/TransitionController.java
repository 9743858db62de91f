package com.nortatec.app.svideo.transition;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

/**
 * Opens a page growing out of a list item: the target view starts scaled and moved onto the item's
 * rectangle ({@link TransitionParam}) and animates to its own full size and place.
 */
public class TransitionController {

    public interface OnTransitionEndListener {
        void onTransitionEnd();
    }

    private View target;
    private final TimeInterpolator interpolator;
    private final long duration;

    private TransitionController(Builder builder) {
        this.target = builder.target;
        this.interpolator = builder.interpolator;
        this.duration = builder.duration;
    }

    /**
     * Runs the enter animation once the target has been laid out; the listener hears when it ends
     * (right away when there is nothing to animate).
     */
    public void transitionEnter(TransitionParam param, OnTransitionEndListener listener) {
        final View view = target;
        if (view == null || param == null || param.getWidth() <= 0 || param.getHeight() <= 0) {
            notifyEnd(listener);
            return;
        }
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            startEnter(view, param, listener);
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                if (target == view) {
                    startEnter(view, param, listener);
                }
                return true;
            }
        });
    }

    private void startEnter(View view, TransitionParam param, OnTransitionEndListener listener) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            notifyEnd(listener);
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(param.getWidth() / (float) view.getWidth());
        view.setScaleY(param.getHeight() / (float) view.getHeight());
        view.setTranslationX(param.getLeft() - location[0]);
        view.setTranslationY(param.getTop() - location[1]);
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .translationX(0f)
                .translationY(0f)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .withEndAction(() -> notifyEnd(listener))
                .start();
    }

    private static void notifyEnd(OnTransitionEndListener listener) {
        if (listener != null) {
            listener.onTransitionEnd();
        }
    }

    /**
     * Stops a running animation, puts the target back to its own size and place and drops it.
     */
    public void transitionRelease() {
        if (target != null) {
            target.animate().cancel();
            target.setScaleX(1f);
            target.setScaleY(1f);
            target.setTranslationX(0f);
            target.setTranslationY(0f);
            target = null;
        }
    }

    public static class Builder {
        private View target;
        private TimeInterpolator interpolator = new DecelerateInterpolator();
        private long duration = 300;

        public Builder with(View target) {
            this.target = target;
            return this;
        }

        public Builder setInterpolator(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public TransitionController build() {
            return new TransitionController(this);
        }
    }
}
