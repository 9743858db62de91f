/*
 * Shows a full-screen, dimmed popup with a video button, an audio button and a close button, and
 * opens a recording screen for the chosen medium. The constructor stores the anchor view, question
 * id, type and screen height, then calls showPopupwindow at once, so creating the object is enough
 * to display it. showPopupwindow shows the popup, starts the entrance animations, which read
 * screenHeight, and wires the buttons. Each recording button dismisses the popup and passes
 * questionId as "id" and type as "flag" to its activity.
 */
package com.norteren.dadedynasty.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.treasurefragment.RecAudioActivity;
import com.norteren.dadedynasty.treasurefragment.RecordVideoActivity;

public class AnswerPopuWindow {

    private Context mContext;
    private View v;
    /**
     * Height in pixels that sets how far the buttons slide; half of it is the peak upward offset.
     */
    private int screenHeight;
    private int questionId;
    private int type;

    public AnswerPopuWindow(int type, View v, int questionId, Context context, int height) {
        this.v = v;
        this.questionId = questionId;
        mContext = context;
        screenHeight = height;
        this.type = type;
        showPopupwindow();
    }

    public void showPopupwindow() {
        //设置contentView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_vidoe_audio_popupwindow, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window, so the
        // translucent black background set below dims everything behind the buttons.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(0x90000000);
        popupWindow.setBackgroundDrawable(cd);

        // Centered in the window that holds the anchor view v; with zero offsets the buttons'
        // positions come only from the layout and the animations.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        animUp(contentView);
        animRotation(contentView.findViewById(R.id.ib_layout_video_audio_dismiss));
        contentView.findViewById(R.id.ib_layout_video_audio_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup before launching the video recorder; the extras carry the
                // question id and the type value given to the constructor.
                popupWindow.dismiss();
                Intent intent1 = new Intent(mContext, RecordVideoActivity.class);
                intent1.putExtra("id", questionId);
                intent1.putExtra("flag", type);
                mContext.startActivity(intent1);
            }
        });
        contentView.findViewById(R.id.ib_layout_video_audio_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(mContext, RecAudioActivity.class);
                intent.putExtra("id", questionId);
                intent.putExtra("flag", type);
                mContext.startActivity(intent);
            }
        });
        contentView.findViewById(R.id.ib_layout_video_audio_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a counter-clockwise turn on the close button and dismisses in the same
                // call, without waiting for the 400 ms animation to end.
                animRoClose(v);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Slides the video button up and lets it settle back, then starts the audio button's delayed
     * version. For screenHeight 1920 the button moves to -960 px in 220 ms, then to -810 px in 70
     * ms, which gives a small bounce.
     */
    private void animUp(View contentView) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(contentView.findViewById(R.id.ib_layout_video_audio_video),
                "translationY", contentView.getTranslationY(), -screenHeight / 2);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(contentView.findViewById(R.id.ib_layout_video_audio_video),
                "translationY", -screenHeight / 2, -screenHeight / 2 + 150);
        animator1.setDuration(220);
        animator2.setDuration(70);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2);
        set.start();
        animUp2(contentView.findViewById(R.id.ib_layout_video_audio_audio));
    }

    /**
     * One full clockwise turn in 400 ms, played on the close button as the popup opens.
     */
    private void animRotation(View view) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        oa.setDuration(400);
        oa.start();
    }

    private void animRoClose(View view) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotation", 0f, -360f);
        oa.setDuration(400);
        oa.start();
    }

    /**
     * Same bounce as animUp for the given view, but delayed 150 ms so it follows the video button;
     * for a 1920 px height, -(screenHeight / 2 - 150) also ends at -810 px.
     */
    private void animUp2(View view) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view,
                "translationY", view.getTranslationY(), -screenHeight / 2);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view,
                "translationY", -screenHeight / 2, -(screenHeight / 2 - 150));
        animator1.setStartDelay(150);
        animator1.setDuration(220);
        animator2.setDuration(70);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator1, animator2);
        set.start();
    }

}
