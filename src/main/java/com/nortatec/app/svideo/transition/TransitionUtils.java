package com.nortatec.app.svideo.transition;

import android.app.Activity;
import android.view.View;

import com.nortatec.app.svideo.R;

/**
 * Helpers of the list-to-detail transition.
 */
public class TransitionUtils {

    private TransitionUtils() {
    }

    /**
     * The view's on-screen rectangle; null for a null view.
     */
    public static TransitionParam getSourceViewParam(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new TransitionParam(location[0], location[1], view.getWidth(), view.getHeight());
    }

    /**
     * Closing a detail page fades it out instead of the default window animation.
     */
    public static void finishTransition(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.sv_fade_in, R.anim.sv_fade_out);
        }
    }
}
