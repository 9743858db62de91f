/*
 * Each heart is a new coloured oval ImageView added as a child, run through a 300 ms grow-in set
 * and then a 3000 ms float animator, and removed when that combined set ends. Hearts come from
 * three sources, all through addHeart: direct calls, the subscription callback for mRoomId, and
 * mAutoEmitter, which reposts itself every 400 ms while mAuto is true. mLikeDisposable and
 * mLikeManager are set and cleared together, and setRoomId reads them to decide whether to move
 * the subscription. Attach and detach start and stop the auto chain without changing mAuto.
 */
package com.norteren.dadedynasty.createView.PeriscopeLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.react.uimanager.PixelUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Random;

/**
 * The like animation of a live room: each heart starts at the bottom centre, grows in, and floats
 * to the top along a random Bezier curve (BezierEvaluator) while fading out, then is removed.
 * Hearts come from the addHeart command, from the room's pushed likes (subscribe, through
 * LiveLikeAnimateManager) and, with auto on, by themselves a few times a second.
 */
public class PeriscopeLayout extends RelativeLayout {
    /**
     * Converted to px in the constructor, and again by setElementSize when it is given 0 or less.
     */
    private static final int DEFAULT_ELEMENT_SIZE_DP = 30;
    private static final long ENTER_DURATION = 300;
    /**
     * A heart lives ENTER_DURATION + FLOAT_DURATION = 3300 ms, so with the 400 ms auto interval
     * about eight auto hearts are on screen at once.
     */
    private static final long FLOAT_DURATION = 3000;
    private static final long AUTO_INTERVAL = 400;
    /**
     * addHeart picks one of these uniformly at random for each heart.
     */
    private static final int[] COLORS = {
            Color.parseColor("#FF4D6A"), Color.parseColor("#FFB300"),
            Color.parseColor("#4FC3F7"), Color.parseColor("#AB47BC")};

    private final Random mRandom = new Random();
    private int mRoomId;
    private int mElementSizePx;
    private boolean mAuto;
    private LiveLikeAnimateManager mLikeManager;
    /**
     * Non-null exactly while subscribed; setRoomId and subscribe use it as the subscribed flag.
     */
    private CompositeDisposable mLikeDisposable;

    private final Runnable mAutoEmitter = new Runnable() {
        @Override
        public void run() {
            // Ends the repost chain if auto was turned off after this run was queued.
            if (!mAuto) {
                return;
            }
            addHeart();
            postDelayed(this, AUTO_INTERVAL);
        }
    };

    public PeriscopeLayout(Context context) {
        super(context);
        // PixelUtil scales by screen density, so at density 3 the default 30 dp becomes 90 px.
        mElementSizePx = (int) PixelUtil.toPixelFromDIP(DEFAULT_ELEMENT_SIZE_DP);
    }

    /**
     * Heart size in dp; 0 or less keeps the default.
     */
    public void setElementSize(int elementSize) {
        // Only hearts added later get the new size; hearts already floating keep theirs.
        mElementSizePx = (int) PixelUtil.toPixelFromDIP(elementSize > 0 ? elementSize : DEFAULT_ELEMENT_SIZE_DP);
    }

    public void setAuto(boolean auto) {
        // A repeated value changes nothing, so a running chain is not restarted.
        if (mAuto == auto) {
            return;
        }
        mAuto = auto;
        // Clearing before posting keeps at most one emitter chain queued.
        removeCallbacks(mAutoEmitter);
        if (auto) {
            post(mAutoEmitter);
        }
    }

    /**
     * The room whose pushed likes animate here. A change while subscribed moves the subscription.
     */
    public void setRoomId(int roomId) {
        if (mRoomId == roomId) {
            return;
        }
        // Read before unsubscribe, which nulls mLikeDisposable.
        boolean subscribed = mLikeDisposable != null;
        unsubscribe();
        // Set between the two calls so subscribe looks up the manager of the new room.
        mRoomId = roomId;
        if (subscribed) {
            subscribe();
        }
    }

    public int getRoomId() {
        return mRoomId;
    }

    /**
     * Each pushed like count, paced by LiveLikeAnimateManager, adds that many hearts.
     */
    public void subscribe() {
        // A second call while subscribed is a no-op, so likes are not doubled.
        if (mLikeDisposable != null) {
            return;
        }
        mLikeManager = LiveLikeAnimateManager.getInstance(mRoomId);
        mLikeDisposable = mLikeManager.subscribe(bean -> {
            // A like number of zero or less adds no hearts.
            for (int i = 0; i < bean.getLikeNumber(); i++) {
                addHeart();
            }
        });
    }

    public void unsubscribe() {
        if (mLikeDisposable != null) {
            mLikeManager.unSubscribe(mLikeDisposable);
            mLikeDisposable = null;
            mLikeManager = null;
        }
    }

    public void addHeart() {
        // Views are never reused; each one is removed by the listener below.
        final ImageView heart = new ImageView(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(COLORS[mRandom.nextInt(COLORS.length)]);
        heart.setImageDrawable(shape);
        LayoutParams params = new LayoutParams(mElementSizePx, mElementSizePx);
        // These rules place the heart until the float animator takes over through setX and setY.
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(heart, params);

        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(
                ObjectAnimator.ofFloat(heart, View.ALPHA, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1f));
        enter.setDuration(ENTER_DURATION);
        enter.setInterpolator(new LinearInterpolator());

        AnimatorSet all = new AnimatorSet();
        // The float starts only after the grow-in; the listener sits on the whole set, so the view
        // leaves after both parts.
        all.playSequentially(enter, floatAnimator(heart));
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        all.start();
    }

    /**
     * From the bottom centre to a random point on the top edge, bent by two random control points
     * in the lower and upper half.
     */
    private ValueAnimator floatAnimator(final View heart) {
        // Called while the heart is added, so the path uses the current layout size; the max keeps
        // the bounds positive before layout, because nextInt rejects 0 and negative bounds.
        int width = Math.max(getWidth(), mElementSizePx);
        int height = Math.max(getHeight(), mElementSizePx);
        // For a 1080 px wide layout and a 90 px heart, x = (1080 - 90) / 2 = 495, and the heart's
        // bottom edge touches the layout bottom.
        PointF start = new PointF((width - mElementSizePx) / 2f, height - mElementSizePx);
        PointF end = new PointF(mRandom.nextInt(Math.max(1, width - mElementSizePx)), 0);
        // control1 has y in [height/2, height), the lower half; control2 below has y in [0,
        // height/2), the upper half.
        PointF control1 = new PointF(mRandom.nextInt(width), height / 2f + mRandom.nextInt(Math.max(1, height / 2)));
        PointF control2 = new PointF(mRandom.nextInt(width), mRandom.nextInt(Math.max(1, height / 2)));

        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        animator.addUpdateListener(animation -> {
            PointF point = (PointF) animation.getAnimatedValue();
            heart.setX(point.x);
            heart.setY(point.y);
            // Alpha falls from 1 toward 0 as the move completes, replacing the 1 the grow-in left.
            heart.setAlpha(1 - animation.getAnimatedFraction());
        });
        animator.setDuration(FLOAT_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        // mAuto stays true, so onAttachedToWindow can restart emission.
        removeCallbacks(mAutoEmitter);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAuto) {
            // Removing first avoids a second chain if one was already queued.
            removeCallbacks(mAutoEmitter);
            post(mAutoEmitter);
        }
    }
}
