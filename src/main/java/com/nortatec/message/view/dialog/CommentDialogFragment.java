/*
 * Full-width dialog at the bottom of the screen that holds two pages in a ViewPager2 with swiping
 * turned off: a comment function page and a report selector page. The comment model comes in
 * through the arguments, and its params string goes to the report page. Each page gets this dialog
 * as its CommentDialogListener. A page switches the view by calling changeFragment with a page
 * TAG, or closes the dialog through onDismiss. mTitleList and mFragmentList are filled in the same
 * order, so a title's index is its page index.
 */
package com.nortatec.message.view.dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.nortatec.message.R;
import com.nortatec.message.adapter.ViewPager2Adapter;
import com.nortatec.message.bean.MessageLikeCommentModel;
import com.nortatec.message.callback.CommentDialogListener;
import com.nortatec.message.view.fragment.CommentFunctionFragment;
import com.nortatec.message.view.fragment.CommentReportSelectorFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentDialogFragment extends DialogFragment implements CommentDialogListener {

    public static final String TAG = "CommentDialogFragment";

    // No Slide View Pager
    private ViewPager2 mViewPager = null;
    // viewPager adapter
    private ViewPager2Adapter mPagerAdapter = null;
    // 活动 Comment Model Params
    private String mCommentParams = null;

    // fragment title、fragment 队列
    private List<String> mTitleList = null;
    private List<Fragment> mFragmentList = null;
    private MessageLikeCommentModel mMessageModel = null;

    public static CommentDialogFragment newInstance(MessageLikeCommentModel commentModel) {
        CommentDialogFragment dialogFragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        // Stored as Serializable under "commentModel", the key that onCreate reads back.
        args.putSerializable("commentModel", commentModel);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window wmWin = getDialog().getWindow();
            wmWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (getActivity() == null) {
                return;
            }

            // 设置屏幕参数
            DisplayMetrics dm = new DisplayMetrics();
            // 取得屏幕显示参数
            getActivity().getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(dm);
            // 窗口大小参数控制
            WindowManager.LayoutParams wInLayoutParams = wmWin.getAttributes();
            // Bottom-anchored, full width, height wrapping the content, with the slide animation.
            wInLayoutParams.gravity = Gravity.BOTTOM;
            wInLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;   // 宽度
            wInLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;  // 高度
            wInLayoutParams.windowAnimations = R.style.MsgSlideAnimation; // 动画

            wmWin.setAttributes(wInLayoutParams);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMessageModel = (MessageLikeCommentModel) getArguments().getSerializable("commentModel");
            // A missing model leaves mCommentParams null, and the report page then receives null.
            if (mMessageModel != null) {
                mCommentParams = mMessageModel.getParams();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_comment_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.no_slide_viewpager);
        // With swiping off, pages change only when changeFragment calls setCurrentItem.
        mViewPager.setUserInputEnabled(false);
        loadViewPager();
    }

    /**
     * 加载ViewPager
     */
    private void loadViewPager() {

        // Both lists are rebuilt each time the view is created, so the pages are fresh instances.
        mTitleList = new ArrayList<>();
        mFragmentList = new ArrayList<>();
        mFragmentList.add(CommentFunctionFragment.newInstance(mMessageModel, this));
        // Each title is added right after its page, so index i in mTitleList names page i in
        // mFragmentList; changeFragment depends on this pairing.
        mTitleList.add(CommentFunctionFragment.TAG);
        mFragmentList.add(CommentReportSelectorFragment.newInstance(mCommentParams, this));
        mTitleList.add(CommentReportSelectorFragment.TAG);

        mPagerAdapter = new ViewPager2Adapter(this, mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
    }

    /* IMPL  CommentDialogListener */
    @Override
    public void onDismiss() {
        // Pages call this to close the whole dialog.
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes this fragment from the manager before showing it again; an IllegalStateException
        // is caught and ignored, and then the dialog does not appear.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void dismiss() {
        // Dismisses with state loss allowed, so it does not throw after the state is saved.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void changeFragment(String fragmentTitle) {
        // Ignores calls made before the view exists or with an empty title.
        if (mViewPager == null || TextUtils.isEmpty(fragmentTitle)) {
            return;
        }

        // Linear search for the title. For example, CommentReportSelectorFragment.TAG gives index
        // 1; an unknown title leaves -1 and the page does not change.
        int index = -1;
        for (int i = 0; i < mTitleList.size(); i++) {
            if (fragmentTitle.equals(mTitleList.get(i))) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return;
        }

        // The second argument animates the page change.
        mViewPager.setCurrentItem(index, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy can run when no view was ever created.
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }
    }
}
