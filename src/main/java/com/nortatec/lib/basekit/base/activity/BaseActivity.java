/*
 * Base activity that wraps the layout given to setContentView in a frame holding a title-bar stub
 * and a content container, unless isTitleBar is overridden to return false. Each setContentView
 * overload first installs the frame. It then inflates the light or dark app bar into the stub and
 * registers its Toolbar as the support action bar. Only then does it place the caller's layout or
 * view into the container found by getLayoutContent. The protected boolean hooks steer that path,
 * while mHandler and mLoadingDialog are created on first use and released in onDestroy.
 */
package com.nortatec.lib.basekit.base.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.nortatec.lib.basekit.R;
import com.nortatec.lib.basekit.dialog.JDLoadingDialog;
import com.nortatec.lib.basekit.handler.JDHandlerInterface;
import com.nortatec.lib.basekit.handler.JDWeakHandler;
import com.nortatec.lib.basekit.manage.StatusBarManager;
import com.nortatec.lib.basekit.manage.TitleBarManager;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class BaseActivity extends AppCompatActivity implements JDHandlerInterface {

    /**
     * 标题栏
     */
    protected Toolbar mToolbar;

    /**
     * 通用接收消息Handler
     */
    protected Handler mHandler;

    // Built on the first showLoadingDialog call and reused afterwards; it stays null until then,
    // which dismissLoadingDialog checks for.
    protected Dialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The frame replaces the caller's layout as the window content, so the title bar is loaded
        // before the caller's layout goes into the container; a layoutResID of 0 leaves the
        // container empty.
        if (isTitleBar()) {
            super.setContentView(getTitleBarLayout());
            loadTitleBar();
            if (layoutResID != 0) {
                // View.inflate with a non-null root attaches the inflated layout to the container,
                // so no separate addView is needed.
                View.inflate(this, layoutResID, ((ViewGroup) findViewById(getLayoutContent())));
            }
        } else {
            // Without a title bar the layout goes straight to the window and mToolbar stays null.
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (isTitleBar()) {
            super.setContentView(getTitleBarLayout());
            loadTitleBar();
            // A null view still gets the frame and title bar, just an empty container.
            if (view != null) {
                ((ViewGroup) findViewById(getLayoutContent())).addView(view);
            }
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isTitleBar()) {
            super.setContentView(getTitleBarLayout());
            loadTitleBar();
            // The params apply to the view inside the container, not to the frame.
            if (view != null) {
                ((ViewGroup) findViewById(getLayoutContent())).addView(view, params);
            }
        } else {
            super.setContentView(view, params);
        }
    }

    // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so this relies on
    // the frame having just been installed. If the frame has no stub with that id, nothing happens
    // and mToolbar stays null.
    private void loadTitleBar() {
        ViewStub titleBarStub = findViewById(getTitleBarViewStub());
        if (titleBarStub != null) {
            titleBarStub.setLayoutResource(isDarkMode() ? R.layout.layout_appbar_dark : R.layout.layout_appbar_light);
            initTitleBarStub(titleBarStub);
        }
    }

    /**
     * 框架TitleBar布局资源ID
     */
    protected @LayoutRes int getTitleBarLayout() {
        // An override must still contain a ViewGroup with the getLayoutContent id, or the
        // setContentView overloads have no container to put the caller's content into.
        return R.layout.layout_base_activity;
    }

    /**
     * 标题栏装载ID
     */
    protected @IdRes int getTitleBarViewStub() {
        return R.id.stub_title_bar;
    }

    /**
     * XML中的Content的ID
     */
    protected @IdRes int getLayoutContent() {
        return R.id.layout_content;
    }

    @Nullable
    protected Toolbar getTitleBar() {
        // Null until initTitleBar has set a Toolbar, and always null when isTitleBar is false.
        return mToolbar;
    }

    /**
     * 加载标题栏
     *
     * @param titleBarStub 标题栏占位
     */
    private void initTitleBarStub(ViewStub titleBarStub) {
        // The inflated root is either a bare Toolbar or an AppBarLayout wrapping one; any other
        // root type leaves mToolbar unset.
        View titleBar = titleBarStub.inflate();
        if (titleBar instanceof Toolbar) {
            initTitleBar((Toolbar) titleBar);
        } else if (titleBar instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) titleBar;
            // Clearing the state list animator removes the app bar's elevation animation and so
            // its shadow; setStateListAnimator exists only from Lollipop on, hence the API check.
            if (!hasTitleElevation() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBarLayout.setStateListAnimator(null);
            }
            int childCount = appBarLayout.getChildCount();
            View child;
            // Only the first Toolbar child is used; without one, mToolbar stays null.
            for (int i = 0; i < childCount; i++) {
                child = appBarLayout.getChildAt(i);
                if (child instanceof Toolbar) {
                    initTitleBar((Toolbar) child);
                    break;
                }
            }
        }
    }

    /**
     * 加载标题栏
     *
     * @param titleBarId 标题栏ID
     */
    public void initTitleBar(@IdRes int titleBarId) {
        // The id must name a Toolbar or the cast throws ClassCastException; an id not found passes
        // null on.
        initTitleBar((Toolbar) findViewById(titleBarId));
    }

    public void initTitleBar(Toolbar toolbar) {
        // Assigned even when toolbar is null, which clears any earlier title bar.
        mToolbar = toolbar;
        setSupportActionBar(toolbar);
        if (getSupportActionBar() == null) {
            return;
        }
        // The action bar's own title is hidden; titles are written straight to the Toolbar by
        // setTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Presses on the up arrow arrive in onOptionsItemSelected as android.R.id.home.
        boolean isShowBack = hasBackIcon();
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShowBack);// 判断是否显示导航按钮
        getSupportActionBar().setHomeButtonEnabled(isShowBack);// 导航按钮是否可以点击
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * 状态栏颜色适配，不修改titleBar颜色
     *
     * @param toolbar    导航栏
     * @param barColor   状态栏背景色
     * @param isLightBar 竖屏/非沉浸模式下状态栏是否以浅色显示
     */
    protected void tintStatusBarColor(Toolbar toolbar, @ColorInt int barColor, boolean isLightBar) {
        StatusBarManager.tintStatusBarColor(getWindow(), toolbar, barColor, isLightBar);
    }

    /**
     * 修改标题栏返回键（导航键）颜色
     * 竖屏/非沉浸模式
     *
     * @param tint 是否变色
     */
    protected void tintNavigationIconColor(boolean tint) {
        TitleBarManager.tintNavigationIconColor(getTitleBar(), tint);
    }

    // Returning false makes all three setContentView overloads behave like the plain
    // AppCompatActivity versions.
    protected boolean isTitleBar() {
        return true;
    }

    /**
     * 是否开启 titlebar 显示模式
     * <p>
     * true：深色主题 <br>
     * false：浅色主题
     */
    protected boolean isDarkMode() {
        // true selects layout_appbar_dark and false layout_appbar_light when the stub is filled;
        // BaseLightActivity returns false.
        return true;
    }

    /**
     * 是否有导航按钮(backIcon)
     * 默认显示
     */
    protected boolean hasBackIcon() {
        return true;
    }

    /**
     * Title Bar 是否有阴影（LOLLIPOP(5.0)以上有效）
     */
    protected boolean hasTitleElevation() {
        // Only consulted when the inflated title bar is an AppBarLayout.
        return true;
    }

    public Handler getHandler() {
        if (mHandler == null) {
            // The handler is bound to this activity as its JDHandlerInterface; onDestroy empties
            // its queue and nulls the field.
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
        // One dialog per activity: later calls only change the title and show it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new JDLoadingDialog(this);
        }
        mLoadingDialog.setTitle(message);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 将view加入到content中
     */
    protected void showStateView(View view) {
        // Falls back to the window's android.R.id.content when the frame is absent, as when
        // isTitleBar is false; the view is then appended as the last child of the window content.
        ViewGroup contentView = findViewById(getLayoutContent());
        if (contentView != null) {
            contentView.addView(view);
        } else {
            contentView = findViewById(android.R.id.content);
            contentView.addView(view);
        }
    }

    /**
     * 将view从content中移除
     */
    protected void removeStateView(View view) {
        // Must search the same container showStateView used, so the view is removed from the
        // parent it was added to.
        ViewGroup contentView = findViewById(getLayoutContent());
        if (contentView != null) {
            contentView.removeView(view);
        } else {
            contentView = findViewById(android.R.id.content);
            contentView.removeView(view);
        }
    }

    // Up presses route through here, so subclasses can change up handling without touching back
    // presses.
    public void onNavigateUpClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With a back stack of 2 the top entry is popped; with 1 or 0 the activity finishes
        // instead, so the last fragment is never popped off.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onNavigateUpClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog from outliving the activity's window.
        dismissLoadingDialog();
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so nothing queued runs
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect: with isResetFontScale true it resets
        // the resources' scale before super handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Runs on every call; a scale other than 1, such as 1.3, makes the whole configuration be
        // replaced by defaults, not just fontScale.
        if (isResetFontScale() && res.getConfiguration().fontScale != 1) {
            //非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 是否重置字体大小
     *
     * @return true：重置字体大小
     */
    protected boolean isResetFontScale() {
        // Off by default, so getResources returns the resources unchanged.
        return false;
    }
}
