/*
 * A DialogFragment that keeps its item strings in its arguments Bundle, so the items survive
 * recreation. The click listener lives only in a field, so a recreated fragment has no listener
 * until it is set again. onStart shapes the dialog window into a bottom sheet. onViewCreated fills
 * a ListView from the arguments and wires both item taps and the cancel row to dismiss the dialog.
 */
package com.nortatec.message.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nortatec.message.R;

/**
 * Bottom menu: one row per item plus a cancel row. Tapping an item hands it to the item click
 * listener (position = index in the items) and closes the menu; cancel only closes it.
 */
public class BottomMenuDialogFragment extends DialogFragment {

    private static final String KEY_ITEMS = "items";

    private AdapterView.OnItemClickListener mOnItemClickListener = null;

    /**
     * Use this factory so the items land in the arguments. A null array is stored as given and
     * later shown as an empty list.
     */
    public static BottomMenuDialogFragment newInstance(String[] items) {
        BottomMenuDialogFragment fragment = new BottomMenuDialogFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_ITEMS, items);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called after newInstance and before a tap arrives. Without a listener, taps only
     * close the menu.
     */
    public void setmOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both checks are needed because an embedded DialogFragment, one that does not show as a
        // dialog, has no dialog or window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // A transparent window background lets the layout's own shape show at the edges. This
            // is done in onStart because the dialog window exists by then.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Pinned to the bottom at full width, with the height following the content.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = R.style.MsgSlideAnimation;
            window.setAttributes(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_bottom_menu_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or missing items give an empty list, leaving only the cancel row.
        String[] items = getArguments() == null ? null : getArguments().getStringArray(KEY_ITEMS);
        ListView listView = view.findViewById(R.id.menu_list_view);
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), R.layout.layout_bottom_menu_item, R.id.text,
                items == null ? new String[0] : items));
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Dismisses before calling the listener. The state-loss variant avoids an exception if
            // the tap lands after the host has saved its state.
            dismissAllowingStateLoss();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(parent, itemView, position, id);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
