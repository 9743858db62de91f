/*
 * Base fragment that wraps each subclass layout from getLayoutId inside a shared root layout that
 * holds a content container, an empty/error ViewStub and an optional SVAppBarView. The root view
 * is inflated once and reused whenever the view is recreated. onViewCreated sets up the app bar
 * when isActionBar() is true, and onActivityCreated and onDestroyView pair EventBus registration
 * under regEvent(). Subclasses drive screen state through the loading, empty/error and title
 * helpers, which do nothing until the view they need exists. onDestroyView clears the lazily built
 * handler and the loading dialog.
 */
package com.nortatec.app.svideo.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.view.SVAppBarView;
import com.nortatec.lib.basekit.dialog.JDLoadingDialog;
import com.nortatec.lib.basekit.handler.JDHandlerInterface;
import com.nortatec.lib.basekit.handler.JDWeakHandler;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.mvvm.base.BaseMVVMFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小视频 Fragment 基类，内容视图放入统一的根布局中，可选 SVAppBarView 标题栏。
 */
public abstract class BaseMvvmFragment extends BaseMVVMFragment implements JDHandlerInterface {

    /**
     * Minimum gap in milliseconds between two clicks before isFastClick stops reporting the second
     * one as fast.
     */
    private static final int MIN_DELAY_TIME = 500;
    /**
     * Static, so one click time is shared by every instance of every subclass: a click in one
     * fragment can make a click in another count as fast.
     */
    private static long lastClickTime;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while detached; getContextActivity
     * and dialog creation depend on the fragment being attached.
     */
    protected Context mContext;
    /**
     * Created lazily by getHandler and dropped in onDestroyView after its queue is cleared; a
     * later getHandler call builds a new one.
     */
    protected Handler mHandler;

    /**
     * Kept across onDestroyView, so a fragment whose view is recreated gets back the same view
     * tree with its earlier state.
     */
    private View rootView;
    /**
     * Holds the view inflated from the vs_empty stub; it stays null until the first
     * showEmptyOrErrorView call.
     */
    private View emptyView;
    private Dialog mLoadingDialog;

    private SVAppBarView appBarView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 设置允许Fragment使用OptionsMenu */
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_small_video_base, container, false);
            ViewGroup contentView = rootView.findViewById(R.id.fl_content);
            // Clears the container background; the subclass layout then goes in at index 0, ahead
            // of any children the base layout declares in fl_content, so those draw on top of it.
            contentView.setBackground(null);
            // 把内容视图加入内容容器
            contentView.addView(getLayoutInflater().inflate(getLayoutId(), contentView, false), 0);
        } else {
            // 复用已有的根视图时先从原父容器移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // A retained root view may still belong to the previous container, and adding a view
            // that already has a parent throws IllegalStateException, so it is detached first.
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so rootView is already set when the app bar is looked up.
        if (isActionBar()) {
            initAppBar(R.id.fragment_app_bar_view);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onDestroyView unregisters under the same check, so an override must return the same
        // value for the whole life of the fragment. The two @Subscribe methods below give every
        // subclass subscriber methods, so register does not fail for lack of them.
        if (regEvent()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (regEvent()) {
            EventBus.getDefault().unregister(this);
        }
        if (mHandler != null) {
            // A null token removes every pending callback and message, so nothing the subclass
            // queued runs after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLoadingDialog != null) {
            // Dismissing here keeps the dialog from outliving the view; a later showLoading
            // creates a new one.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    protected Activity getContextActivity() {
        // Casts the attached context; the result is null once the fragment is detached.
        return (Activity) mContext;
    }

    /* ******************************************** */
    /*               重写 JDHandlerInterface          */
    /* ******************************************** */

    @Override
    public void dealMessage(Message msg) {

    }

    @Override
    public Handler getHandler() {
        // Built with this fragment as its JDHandlerInterface, whose dealMessage hook subclasses
        // override.
        if (mHandler == null) mHandler = new JDWeakHandler<>(this);
        return mHandler;
    }

    @Override
    protected abstract int getLayoutId();

    protected void showLoading() {
        showLoading(null);
    }

    protected void showLoading(String msg) {
        showLoading(msg, null);
    }

    protected void showLoading(String msg, DialogInterface.OnDismissListener listener) {
        // The dialog is created once and reused. Each call resets its title and its dismiss
        // listener, so passing a null listener clears one set by an earlier call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new JDLoadingDialog(mContext);
        }
        mLoadingDialog.setTitle(msg);
        mLoadingDialog.setOnDismissListener(listener);
        mLoadingDialog.show();
    }

    protected void dismissLoading() {
        // Keeps the instance so the next showLoading reuses it.
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
    }

    protected void showEmptyView() {
        // getString needs an attached fragment, so the default text is looked up only when the
        // fragment is added.
        if (!isAdded()) {
            return;
        }
        showEmptyView(getString(R.string.svideo_no_data));
    }

    /**
     * 空视图，使用默认提示样式
     */
    protected void showEmptyView(String tips) {
        showEmptyOrErrorView(tips, R.drawable.video_no_data);
    }

    /**
     * 界面加载失败提示
     */
    protected void showErrorView() {
        if (!isAdded()) {
            return;
        }
        showErrorView(getString(R.string.svideo_no_data));
    }

    /**
     * 界面加载失败提示
     */
    protected void showErrorView(String msg) {
        // The error state uses the same default text and icon as the empty state.
        showEmptyOrErrorView(msg, R.drawable.video_no_data);
    }

    public void showEmptyOrErrorView(String tips, int emptyIconRes) {
        // Passes color 0, which leaves the background unchanged, and hides the bottom button.
        showEmptyOrErrorView(tips, emptyIconRes, false, "");
    }

    public void showEmptyOrErrorView(String tips, int emptyIconRes, boolean showBottomView, String bottomText) {
        showEmptyOrErrorView(tips, emptyIconRes, 0, showBottomView, bottomText);
    }

    /**
     * 自定义空视图，可以使用该方法
     */
    public void showEmptyOrErrorView(String tips, int emptyIconRes, int color, boolean showBottomView, String bottomText) {
        if (!isAdded()) {
            return;
        }
        // A ViewStub can be inflated only once and then leaves the hierarchy, so this lookup finds
        // it only on the first call; later calls reuse the stored emptyView.
        ViewStub vsEmpty = rootView.findViewById(R.id.vs_empty);
        // color is a colour resource id applied to the whole root; 0 keeps the current background.
        if (mContext != null && color > 0) {
            rootView.setBackgroundColor(mContext.getResources().getColor(color));
        }
        if (vsEmpty != null) {
            emptyView = vsEmpty.inflate();
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            ImageView ivEmpty = rootView.findViewById(R.id.iv_empty);
            // The icon, text and retry views live inside the inflated empty layout and are found
            // through rootView.
            ivEmpty.setImageResource(emptyIconRes);
            TextView tvEmpty = rootView.findViewById(R.id.tv_empty);
            tvEmpty.setText(tips);
            TextView tvRetry = rootView.findViewById(R.id.tv_retry);
            if (showBottomView) {
                // A null or empty bottomText falls back to the retry string. For example, (tips,
                // icon, true, "") shows the retry label, and tapping it calls onPageClick.
                tvRetry.setText(TextUtils.isEmpty(bottomText) ? getString(R.string.retry) : bottomText);
                tvRetry.setVisibility(View.VISIBLE);
                // The cast makes the lambda implement DebounceOnClickListener instead of a plain
                // OnClickListener.
                tvRetry.setOnClickListener((DebounceOnClickListener) v -> onPageClick());
            } else {
                tvRetry.setVisibility(View.GONE);
            }
        }
    }

    protected void hideEmptyView() {
        // Only hides the view; the inflated view stays in place for the next showEmptyOrErrorView
        // call.
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }

    protected void initAppBar(@IdRes int appBarViewId, @StringRes int title) {
        // The title is set after the lookup, so if the id is not found, setTitle does nothing.
        initAppBar(appBarViewId);
        setTitle(title);
    }

    protected void initAppBar(@IdRes int appBarViewId, String title) {
        initAppBar(appBarViewId);
        setTitle(title);
    }

    /**
     * 显式传入 appbar 控件 id
     */
    protected void initAppBar(@IdRes int appBarViewId) {
        // Before onCreateView there is no root, so appBarView stays null and all title setters
        // stay no-ops.
        if (rootView == null) {
            return;
        }
        appBarView = rootView.findViewById(appBarViewId);
        if (appBarView == null) {
            return;
        }
        appBarView.setVisibility(View.VISIBLE);
        if (hasBackIcon()) {
            // A positive resource id wins. Returning 0 switches to getTitleBackIconDrawable, which
            // by default returns null and so removes the icon.
            if (getTitleBackIconResId() > 0) {
                appBarView.getToolbar().setNavigationIcon(getTitleBackIconResId());
            } else {
                appBarView.getToolbar().setNavigationIcon(getTitleBackIconDrawable());
            }
        }
        // actionBar 是否需要修改背景颜色
        isTintActionBar();
    }

    /**
     * 覆写左侧back键图标资源id
     */
    protected int getTitleBackIconResId() {
        return R.drawable.small_video_btn_back_normal;
    }

    /**
     * 覆写左侧back键图标Drawable
     */
    protected Drawable getTitleBackIconDrawable() {
        return null;
    }

    /**
     * Returning true makes onViewCreated set up the app bar with the fragment_app_bar_view id from
     * the base layout.
     */
    protected boolean isActionBar() {
        return false;
    }

    protected boolean isTintActionBar() {
        return true;
    }

    @Override
    protected boolean hasBackIcon() {
        return true;
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        if (appBarView != null) {
            appBarView.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (appBarView != null) {
            appBarView.setTitle(title);
        }
    }

    public TextView getTitleRightText() {
        if (appBarView != null) {
            return appBarView.getRightInfoView();
        }
        return null;
    }

    public void setTitleRightText(@StringRes int title) {
        if (appBarView != null) {
            appBarView.setRightInfo(title);
        }
    }

    public void setTitleRightText(CharSequence title) {
        if (appBarView != null) {
            appBarView.setRightInfo(title);
        }
    }

    public void setTitleRightImage(@DrawableRes int rightImage) {
        if (appBarView != null) {
            appBarView.setTitleRightImage(rightImage);
        }
    }

    public void setTitleRightImage(Drawable rightImage) {
        if (appBarView != null) {
            appBarView.setTitleRightImage(rightImage);
        }
    }

    protected Toolbar getToolbar() {
        if (appBarView != null) {
            return appBarView.getToolbar();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the action bar's up item; it is consumed here and handed to
        // onNavigateUpClicked, which is empty by default.
        if (itemId == android.R.id.home) {
            onNavigateUpClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNavigateUpClicked() {
    }

    protected boolean regEvent() {
        return false;
    }

    /**
     * 点击失败视图
     */
    protected void onPageClick() {
        // 可以添加相应的点击事件
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // 子类按需处理事件
    }

    /**
     * As a sticky subscriber, on registration it receives the latest sticky Event posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEventBus(Event event) {
        // 子类按需处理粘性事件
    }

    /* ********************************************* */
    /*            BaseFragment  其他          */
    /* ********************************************* */

    /**
     * 判断点击快慢
     */
    protected boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = false;
        // For example, clicks at t=1000 and t=1300 are 300 ms apart, less than 500, so the second
        // returns true. A third click at t=1900 is 600 ms after the last and returns false. The
        // time is stored even for fast clicks, so taps kept under 500 ms apart all stay fast.
        if ((time - lastClickTime) < MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = time;
        return flag;
    }

    /**
     * 选择 Fragment （内部根据不同 Tag 显示）
     */
    protected void showFragment(@IdRes int frameId, Fragment fragment, String tag) {
        // Uses the manager that holds this fragment, so the new fragment is added beside it rather
        // than as a nested child; the manager is null when not attached.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment existFragment = fragmentManager.findFragmentByTag(tag);
        // If the tag already exists, that fragment is shown and the passed instance is ignored;
        // other fragments in frameId are not hidden here.
        if (existFragment == null) {
            ft.add(frameId, fragment, tag);
        } else {
            ft.show(existFragment);
        }
        // commit runs asynchronously and throws IllegalStateException if the activity state is
        // already saved.
        ft.commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
