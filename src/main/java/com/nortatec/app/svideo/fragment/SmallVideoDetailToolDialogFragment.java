/*
 * Shows a two-item bottom sheet and routes a click on the save item to whoever should act on it.
 * The opener passes itself to getInstance, and onClick looks there first. If that is empty, it
 * falls back to the parent fragment, which is set only when the dialog was shown through the
 * opener's child fragment manager.
 */
package com.nortatec.app.svideo.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.nortatec.app.svideo.R;

/**
 * Bottom sheet opened by a long press on a playing video: "save video" and "cancel". Any click
 * closes it; the save click (R.id.tv_save) is handed to the ViewOnClickListener, which is the
 * fragment that opened it (also found again as the parent fragment after a re-creation).
 */
public class SmallVideoDetailToolDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface ViewOnClickListener {
        void viewOnClickListener(View view);
    }

    /**
     * Set only by getInstance and not saved in the arguments, so it is null when the system
     * re-creates the dialog through the no-argument constructor.
     */
    private ViewOnClickListener listener;

    public static SmallVideoDetailToolDialogFragment getInstance(ViewOnClickListener listener) {
        SmallVideoDetailToolDialogFragment fragment = new SmallVideoDetailToolDialogFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sv_detail_tool_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before the dialog or its window exists, the default layout stays.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height follows the two items instead of taking a fixed share of the screen.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.DownSlideAnimation;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Closes first for both items, so the cancel item needs nothing else.
        dismiss();
        if (v.getId() != R.id.tv_save) {
            return;
        }
        ViewOnClickListener target = listener;
        if (target == null) {
            // Fallback for a re-created dialog, where listener is null.
            Fragment parent = getParentFragment();
            if (parent instanceof ViewOnClickListener) {
                target = (ViewOnClickListener) parent;
            }
        }
        // With neither a listener nor a listening parent, the save click only closes the sheet.
        if (target != null) {
            target.viewOnClickListener(v);
        }
    }
}
