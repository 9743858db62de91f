/*
 * A centered dialog shows a share card with a title, a place, a description and three images
 * (cover, QR code and avatar), all passed as string arguments. getInstance stores the strings in
 * the arguments. onCreateView removes the title bar before inflating, and onViewCreated binds the
 * views and then fills them. onStart makes the window transparent, full width, centered and
 * animated. The close button dismisses the dialog; the share button reads back the title,
 * description, cover URL and store id.
 */
package com.nortatec.app.svideo.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.view.CircleImageView;
import com.nortatec.app.svideo.view.SakuraImage;

public class SmallVideoPersonShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private SakuraImage ivCover;
    private ImageView ivClose;
    private CircleImageView civAvatar;
    private ImageView ivQRCode;
    private TextView tvTitle;
    private TextView tvPlace;
    private TextView tvDesc;
    /**
     * Activity context captured in init and handed to Glide; setImage needs it set first.
     */
    private Context mContext;

    /**
     * Package-private; storeId is never displayed and is read only by share.
     */
    static SmallVideoPersonShareDialogFragment getInstance(String title, String place, String desc, String cover, String avatar, String qrCode, String storeId) {
        SmallVideoPersonShareDialogFragment instance = new SmallVideoPersonShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("place", place);
        bundle.putString("desc", desc);
        bundle.putString("cover", cover);
        bundle.putString("avatar", avatar);
        bundle.putString("qrCode", qrCode);
        bundle.putString("storeId", storeId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this happens before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.layout_small_video_share_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because init writes into the views it assigns.
        initView(view);
        init();
    }

    private void initView(View view) {
        ivCover = view.findViewById(R.id.iv_sv_person_cover);
        ivClose = view.findViewById(R.id.iv_sv_person_close);
        civAvatar = view.findViewById(R.id.civ_sv_person_share_avatar);
        ivQRCode = view.findViewById(R.id.iv_sv_person_qr_code);
        tvTitle = view.findViewById(R.id.tv_sv_person_share_title);
        tvPlace = view.findViewById(R.id.tv_sv_person_share_place);
        tvDesc = view.findViewById(R.id.tv_sv_person_share_desc);

        ivClose.setOnClickListener(this);

        view.findViewById(R.id.tv_sv_person_share).setOnClickListener(this);
    }

    private void init() {
        // Assigned before the setImage calls below, which pass it to Glide.
        mContext = getActivity();
        tvTitle.setText(getArguments().getString("title"));
        String place = getArguments().getString("place");
        // The place is formatted into a string resource even when it is empty; the row is then
        // hidden when place is null or empty.
        tvPlace.setText(getString(R.string.svideo_place, place));
        if (TextUtils.isEmpty(place)) {
            tvPlace.setVisibility(View.GONE);
        }
        tvDesc.setText(getArguments().getString("desc"));
        // Each image shows the same gray drawable while loading and on error, so a null or failed
        // URL still shows a placeholder.
        setImage(getArguments().getString("cover"), ivCover);
        setImage(getArguments().getString("qrCode"), ivQRCode);
        setImage(getArguments().getString("avatar"), civAvatar);
    }

    private void setImage(String url, ImageView view) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.sv_home_grayscale1)
                .error(R.drawable.sv_home_grayscale1)
                .into(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Without a window the dialog keeps its default background and size.
        if (window == null) return;
        // A transparent background lets the layout's own shape show through at the corners.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (getActivity() == null) return;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dialog is centered, spans the full width and wraps its content height, with a slide
        // animation style.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.SVSlideAnimation;
        window.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; other views are ignored.
        int id = v.getId();
        if (id == R.id.iv_sv_person_close) {
            dismiss();
        } else if (id == R.id.tv_sv_person_share) {
            share();
        }
    }

    private void share() {
        // Unlike init, share checks for missing arguments and returns.
        if (getArguments() == null) {
            return;
        }
        // Title and description are read back from the text views; the store id defaults to an
        // empty string.
        String title = tvTitle.getText().toString();
        String desc = tvDesc.getText().toString();
        String imgUrl = getArguments().getString("cover");
        String storeId = getArguments().getString("storeId","");

    }
}
