/*
 * Each call adds a new heart ImageView, plays a grow set and then a fly set in sequence, and
 * removes the heart when the sequence ends. Repeated taps therefore stack independent hearts.
 * Children are not clipped, so a heart can float past the view's edges.
 */
package com.nortatec.app.svideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortatec.app.svideo.R;

import java.util.Random;

/**
 * Overlay that pops a heart where the video was double-tapped (or in its centre): the heart grows
 * in with a small random tilt, floats up while fading, then is removed.
 */
public class SVideoDoLikeView extends FrameLayout {

    private final Random random = new Random();
    private final int heartSize;

    public SVideoDoLikeView(@NonNull Context context) {
        this(context, null);
    }

    public SVideoDoLikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVideoDoLikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 90dp in pixels. It sets both the heart's size and how far it rises.
        heartSize = (int) (90 * context.getResources().getDisplayMetrics().density);
        setClipChildren(false);
    }

    /**
     * Heart at the touch point.
     */
    public void showAnimator(MotionEvent e) {
        // A null event falls back to the centre.
        if (e == null) {
            showAnimator();
            return;
        }
        addHeart(e.getX(), e.getY());
    }

    /**
     * Heart in the middle of the view.
     */
    public void showAnimator() {
        // Before layout, width and height are 0, so the heart is placed at the top-left corner.
        addHeart(getWidth() / 2f, getHeight() / 2f);
    }

    private void addHeart(float x, float y) {
        ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.video_like_animate);
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        addView(heart, lp);
        // The heart is anchored by its bottom centre. For example, a 270px heart at (500, 800)
        // gets x = 365 and y = 530.
        heart.setX(x - heartSize / 2f);
        heart.setY(y - heartSize);
        // nextInt(40) gives 0..39, so the tilt is -20 to 19 degrees.
        heart.setRotation(random.nextInt(40) - 20);

        AnimatorSet grow = new AnimatorSet();
        grow.playTogether(
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 1.4f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 1.4f, 1f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 0f, 1f));
        grow.setDuration(150);

        AnimatorSet fly = new AnimatorSet();
        // The heart rises by one heart size from where it was placed, growing to 1.6× and fading
        // out.
        fly.playTogether(
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, heart.getY(), heart.getY() - heartSize),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 1f, 1.6f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 1f, 1.6f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        // In the sequence, this delay starts after grow ends, so the heart holds still for 300 ms.
        // The whole run lasts 150 + 300 + 500 = 950 ms.
        fly.setStartDelay(300);
        fly.setDuration(500);

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(grow, fly);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The parent is read at the end, so a heart already removed from its parent is
                // skipped.
                ViewGroup parent = (ViewGroup) heart.getParent();
                if (parent != null) {
                    parent.removeView(heart);
                }
            }
        });
        all.start();
    }
}
