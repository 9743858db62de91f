/*
 * Base fragment that wraps each subclass layout in a shared frame holding an optional app bar and
 * an empty/error placeholder, and caches that root view so it is reused when the view is
 * recreated. It ties optional EventBus registration, a lazily built handler and one loading dialog
 * to the view lifecycle, releasing them in onDestroyView. Subclasses supply getLayoutId and
 * override hooks such as isActionBar, regEvent, onPageClick and onNavigateUpClicked; the title-bar
 * setters only take effect after initAppBar has found the bar.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements JDHandlerInterface {

    /**
     * Set in onAttach and cleared in onDetach, so loading dialogs, background colours and
     * getContextActivity need the fragment to be attached.
     */
    protected Context mContext;
    private static final int MIN_DELAY_TIME = 500;  // 点击间隔时间
    /**
     * Static, so one timestamp is shared by every BaseFragment instance: a tap in one fragment
     * makes a tap in another within 500 ms count as fast.
     */
    private static long lastClickTime;
    protected Handler mHandler;
    /**
     * Stays null unless initAppBar finds the bar; every title setter checks for that and does
     * nothing otherwise.
     */
    private SVAppBarView appBarView;
    private View rootView;
    /**
     * Holds the placeholder once the ViewStub has been inflated, so later calls and hideEmptyView
     * work on the same view.
     */
    private View emptyView;

    protected abstract int getLayoutId();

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
        // Needed for this fragment to receive onOptionsItemSelected, which routes the home item to
        // onNavigateUpClicked.
        setHasOptionsMenu(true); //设置可触发menu
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call builds the base frame and inserts the subclass layout at index 0 of
        // fl_content, which places it behind any siblings already there in drawing order.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_small_video_base, container, false);
            ViewGroup fl_content = rootView.findViewById(R.id.fl_content);
            fl_content.setBackground(null); // 设置背景null，不占用资源
            View child = getLayoutInflater().inflate(getLayoutId(), fl_content, false);
            fl_content.addView(child, 0);
        } else {  // 防止View重复添加
            // Later calls reuse the cached view, detaching it from its old parent first because a
            // view that still has a parent cannot be added to the new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAppBar runs here because it needs rootView, which onCreateView has set by now.
        if (isActionBar()) {
            initAppBar(R.id.fragment_app_bar_view);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here and unregistration in onDestroyView, so regEvent must return a
        // constant value for the pair to match.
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

        // The handler and dialog are dropped with the view, so getHandler and showLoading build
        // fresh instances if the view is created again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    protected boolean regEvent() {
        return false;
    }

    protected Activity getContextActivity() {
        // Returns null after onDetach; the cast assumes the attached context is an Activity.
        return (Activity) mContext;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    /**
     * As a sticky subscriber this also receives the most recent sticky Event right after
     * registration, not only events posted later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEventBus(Event event) {
    }


    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new JDWeakHandler<>(this);
        }
        return mHandler;
    }


    protected void showLoading() {
        showLoading(null);
    }

    protected void showLoading(String msg) {
        showLoading(msg, null);
    }

    private Dialog mLoadingDialog;

    protected void showLoading(String msg, DialogInterface.OnDismissListener listener) {
        // The dialog is created with mContext, so this must be called while attached; the dismiss
        // listener is replaced on each call, and null clears it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new JDLoadingDialog(mContext);
        }
        mLoadingDialog.setTitle(msg);
        mLoadingDialog.setOnDismissListener(listener);
        mLoadingDialog.show();
    }

    protected void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showEmptyView() {
        // getString needs an attached fragment, hence the isAdded check before reading the default
        // text.
        if (!isAdded()) return;
        showEmptyView(getString(R.string.svideo_no_data));
    }

    protected void showEmptyView(String tip) {
        showEmptyOrErrorView(tip, R.drawable.video_no_data);
    }

    protected void showErrorView() {
        if (!isAdded()) return;
        showErrorView(getString(R.string.svideo_no_data));
    }

    protected void showErrorView(String tip) {
        showEmptyOrErrorView(tip, R.drawable.video_no_data);
    }

    public void showEmptyOrErrorView(String tip, int tipImg) {
        showEmptyOrErrorView(tip, tipImg, false, "");
    }

    public void showEmptyOrErrorView(String tip, int tipImg, boolean showRetry, String retryStr) {
        showEmptyOrErrorView(tip, tipImg, 0, showRetry, retryStr);
    }

    public void showEmptyOrErrorView(String tip, int tipImg, int bgRes, boolean showRetry, String retryStr) {
        if (!isAdded()) return;
        // The stub is found only until its first inflate replaces it in the hierarchy; after that
        // vs_empty is null and the cached emptyView is shown again instead.
        ViewStub vs_empty = rootView.findViewById(R.id.vs_empty);
        // bgRes is read as a colour resource; 0, as passed by the shorter overloads, leaves the
        // background unchanged.
        if (null != mContext && bgRes > 0) {
            rootView.setBackgroundColor(mContext.getResources().getColor(bgRes));
        }

        if (vs_empty != null) {
            emptyView = vs_empty.inflate();
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            ((ImageView) rootView.findViewById(R.id.iv_empty)).setImageResource(tipImg);
            ((TextView) rootView.findViewById(R.id.tv_empty)).setText(tip);
            TextView tv_retry = rootView.findViewById(R.id.tv_retry);
            // With no retry text given the default retry string is used; for example
            // showEmptyOrErrorView(tip, img, true, "") shows the default label.
            if (showRetry) {
                tv_retry.setText(TextUtils.isEmpty(retryStr) ? getString(R.string.retry) : retryStr);
                tv_retry.setVisibility(View.VISIBLE);
                // Retry taps go to onPageClick, which is empty here for subclasses to override.
                tv_retry.setOnClickListener((DebounceOnClickListener) view -> onPageClick());
            } else {
                tv_retry.setVisibility(View.GONE);
            }

        }
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void onPageClick() {

    }

    // 点击返回按钮响应
    public void onNavigateUpClicked() {

    }

    // 默认不显示ActionBar
    protected boolean isActionBar() {
        return false;
    }

    protected boolean hasBackIcon() {
        return true;
    }

    protected Drawable getTitleBackIconDrawable() {
        return null;
    }

    protected int getTitleBackIconResId() {
        return R.drawable.small_video_btn_back_normal;
    }

    protected boolean isTintActionBar() {
        return true;
    }

    /**
     * The title is set after the bar is found, since setTitle does nothing while appBarView is
     * null.
     */
    protected void initAppBar(@IdRes int id, int title) {
        initAppBar(id);
        setTitle(title);
    }

    protected void initAppBar(@IdRes int id, String title) {
        initAppBar(id);
        setTitle(title);
    }

    // 公共标题栏处理
    protected void initAppBar(@IdRes int id) {
        if (rootView == null) return;
        appBarView = rootView.findViewById(id);
        if (appBarView == null) return;

        appBarView.setVisibility(View.VISIBLE);

        if (hasBackIcon()) {
            // A positive resource id wins; returning 0 or less from getTitleBackIconResId falls
            // back to getTitleBackIconDrawable, whose default null leaves the toolbar with no
            // navigation icon.
            if (getTitleBackIconResId() > 0) {
                appBarView.getToolbar().setNavigationIcon(getTitleBackIconResId());
            } else {
                appBarView.getToolbar().setNavigationIcon(getTitleBackIconDrawable());
            }
        }

        isTintActionBar();
    }

    public void setTitle(int resId) {
        if (appBarView != null) appBarView.setTitle(resId);
    }

    public void setTitle(CharSequence title) {
        if (appBarView != null) appBarView.setTitle(title);
    }

    /*******************************************************************************
     * ***************after [ initAppBar ] then can get
     * **************** rightView
     * ****************************************************************************/

    public TextView getTitleRightText() {
        return appBarView != null ? appBarView.getRightInfoView() : null;
    }

    public void setTitleRightText(@StringRes int text) {
        if (appBarView != null) appBarView.setRightInfo(text);
    }

    public void setTitleRightText(CharSequence text) {
        if (appBarView != null) appBarView.setRightInfo(text);
    }

    public void setTitleRightImage(@DrawableRes int drawableRes) {
        if (appBarView != null) appBarView.setTitleRightImage(drawableRes);
    }

    public void setTitleRightImage(Drawable drawable) {
        if (appBarView != null) appBarView.setTitleRightImage(drawable);
    }

    protected Toolbar getToolbar() {
        return appBarView != null ? appBarView.getToolbar() : null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here and reported as consumed; every other item falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onNavigateUpClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dealMessage(Message msg) {
    }

    protected boolean isFastClick() {
        long currentTime = System.currentTimeMillis();  // 获取当前时间
        // Example: last tap at 1000 ms and this one at 1300 ms gives 300 < 500, so it is a fast
        // click; the time is stored either way, so taps arriving 400 ms apart are all fast after
        // the first.
        boolean isClick = (currentTime - lastClickTime) < MIN_DELAY_TIME;  // 判断是否是快速点击
        lastClickTime = currentTime;  // 重置上一次点击的时间
        return isClick;
    }

    /**
     * Fragment页面管理，可防止已有fragment重复添加
     */
    protected void showFragment(@IdRes int containerId, Fragment targetFragment, String tag) {
        FragmentManager fm = getFragmentManager();
        // getFragmentManager returns the manager this fragment belongs to, not its child manager,
        // and is null when the fragment is not attached, in which case the call is ignored.
        if (fm == null) return;

        FragmentTransaction ft = fm.beginTransaction();
        // An existing fragment with the tag is shown and targetFragment is discarded; otherwise
        // targetFragment is added under that tag.
        Fragment tempFragment = fm.findFragmentByTag(tag);
        if (tempFragment == null) {
            ft.add(containerId, targetFragment, tag);
        } else {
            ft.show(tempFragment);
        }

        ft.commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
