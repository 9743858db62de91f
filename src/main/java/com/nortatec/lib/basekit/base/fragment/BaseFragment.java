/*
 * Base fragment that, when isTitleBar returns true, builds its view from the constructor's frame
 * layout. It fills the title-bar stub with a light or dark app bar and registers the Toolbar as
 * the host activity's support action bar. Then it inflates getLayoutId into the content container.
 * Otherwise getLayoutId is inflated directly. The root is cached in rootView and returned again,
 * after leaving its old parent, each time the view is recreated. A lazily created handler is
 * cleared in onStop and the loading dialog in onDetach.
 */
package com.nortatec.lib.basekit.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.nortatec.lib.basekit.R;
import com.nortatec.lib.basekit.dialog.JDLoadingDialog;
import com.nortatec.lib.basekit.handler.JDHandlerInterface;
import com.nortatec.lib.basekit.handler.JDWeakHandler;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class BaseFragment extends Fragment implements JDHandlerInterface {

    // Kept across onCreateView calls so the same view tree is returned each time; this class never
    // resets it.
    private View rootView;

    /**
     * 标题栏
     */
    protected Toolbar mToolbar;

    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 通用接收消息Handler
     */
    protected Handler mHandler;

    protected Dialog mLoadingDialog;

    public BaseFragment() {
        // super.onCreateView inflates this layout when isTitleBar is true; it must hold the stub
        // and content ids returned below.
        super(R.layout.layout_base_fragment);
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fragments with a title bar take part in the options menu.
        setHasOptionsMenu(isTitleBar());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built only once, so isTitleBar, isDarkMode and getLayoutId are read on the first call
        // only.
        if (rootView == null) {
            if (isTitleBar()) {
                // Inflates the layout id given to the constructor, or yields null when that id is
                // 0, which falls to the else branch below.
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                if (rootView != null) {
                    ViewStub titleBarStub = rootView.findViewById(getTitleBarViewStub());
                    if (titleBarStub != null) {
                        titleBarStub.setLayoutResource(isDarkMode() ? R.layout.layout_appbar_dark : R.layout.layout_appbar_light);
                        View titleBar = titleBarStub.inflate();
                        if (titleBar instanceof Toolbar) {
                            initTitleBar((Toolbar) titleBar);
                        } else if (titleBar instanceof AppBarLayout) {
                            AppBarLayout appBarLayout = (AppBarLayout) titleBar;
                            // Unlike BaseActivity, the Toolbar inside an AppBarLayout is found by
                            // the fixed id R.id.title_bar; no such view gives initTitleBar null.
                            initTitleBar((Toolbar) appBarLayout.findViewById(R.id.title_bar));
                        }
                    }
                    ViewGroup rootLayout = rootView.findViewById(getLayoutContent());
                    if (rootLayout != null) {
                        // Inflated with rootLayout only as layout-params parent, then added
                        // explicitly; without the container the content layout is never inflated.
                        View contentView = createLayoutView(inflater, rootLayout);
                        rootLayout.addView(contentView);
                    }
                } else {
                    rootView = createLayoutView(inflater, container);
                }
            } else {
                rootView = createLayoutView(inflater, container);
            }
        } else {
            // A cached view may still sit in its earlier parent; returning it without removal
            // would throw when the framework adds it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 获取传入的 layoutId 布局
     *
     * @param inflater  LayoutInflater
     * @param container ViewGroup
     * @return new Layout
     */
    protected View createLayoutView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false, so the caller decides where the view is added.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropped on every stop, so messages queued before onStop never arrive and getHandler
        // builds a fresh handler afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The dialog was built on this context, so it is dismissed and released together with it.
        mContext = null;
        dismissLoadingDialog();
        mLoadingDialog = null;
    }

    protected boolean isTitleBar() {
        // Off by default, unlike BaseActivity; the constructor's layout is then never inflated.
        return false;
    }

    /**
     * 是否开启 titlebar 显示模式
     * <p>
     * true：深色主题 <br>
     * false：浅色主题
     */
    protected boolean isDarkMode() {
        return true;
    }

    /**
     * 是否有导航按钮(backIcon)
     * 默认不显示
     */
    protected boolean hasBackIcon() {
        return false;
    }

    /**
     * 标题栏装载ID
     */
    protected @IdRes int getTitleBarViewStub() {
        return R.id.fragment_stub_title_bar;
    }

    /**
     * XML中的Content的ID
     */
    protected @IdRes int getLayoutContent() {
        return R.id.fragment_layout_content;
    }

    /**
     * 加载标题栏
     *
     * @param titleBarId 标题栏ID
     */
    public void initTitleBar(@IdRes int titleBarId) {
        // Searches the fragment's view, so calls made before onCreateView returns do nothing.
        if (getView() != null) {
            initTitleBar((Toolbar) getView().findViewById(titleBarId));
        }
    }

    public void initTitleBar(Toolbar toolbar) {
        mToolbar = toolbar;
        if (toolbar == null) {
            return;
        }
        FragmentActivity fragmentActivity = getActivity();
        // The fragment's Toolbar replaces the host's support action bar; hosts that are not
        // AppCompatActivity keep mToolbar but get no action bar.
        if (fragmentActivity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) fragmentActivity;
            appCompatActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar == null) {
                return;
            }
            actionBar.setDisplayShowTitleEnabled(false);
            boolean isShowBack = hasBackIcon();
            actionBar.setDisplayHomeAsUpEnabled(isShowBack);// 判断是否显示导航按钮
            actionBar.setHomeButtonEnabled(isShowBack);// 导航按钮是否可以点击
        }
    }

    /**
     * 标题
     */
    public void setTitle(@StringRes int title) {
        setTitle(getText(title));
    }

    public void setTitle(CharSequence title) {
        // Titles go only to the Toolbar, never to the activity, and are dropped while mToolbar is
        // null.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * 布局资源ID
     */
    protected @LayoutRes
    abstract int getLayoutId();

    /**
     * 将view加入到content中
     */
    protected void showStateView(View view) {
        // Does nothing while the fragment has no view; unlike BaseActivity there is no fallback
        // container.
        if (getView() == null) {
            return;
        }
        ViewGroup contentView = getView().findViewById(getLayoutContent());
        if (contentView != null) {
            contentView.addView(view);
        }
    }

    /**
     * 将view从content中移除
     */
    protected void removeStateView(View view) {
        if (getView() == null) {
            return;
        }
        ViewGroup contentView = getView().findViewById(getLayoutContent());
        if (contentView != null) {
            contentView.removeView(view);
        }
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new JDWeakHandler<>(this);
        }
        return mHandler;
    }

    @Override
    public void dealMessage(Message msg) {

    }

    protected void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading));
    }

    protected void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            // requireContext throws when the fragment is not attached, so call this only between
            // onAttach and onDetach.
            mLoadingDialog = new JDLoadingDialog(requireContext());
        }
        mLoadingDialog.setTitle(message);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

}
