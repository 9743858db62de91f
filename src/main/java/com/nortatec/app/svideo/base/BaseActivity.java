/*
 * Base activity that builds its screen from the subclass's getLayoutId, then, depending on the
 * isFullScreen and regEvent hooks, draws content behind a transparent status bar and registers
 * with EventBus for the activity's lifetime. Subclasses receive events by overriding onEventBus,
 * which runs on the main thread, and can swap fragments in a container with showFragment.
 */
package com.nortatec.app.svideo.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortatec.app.svideo.eventbus.Event;
import com.nortatec.app.svideo.eventbus.EventBusUtils;
import com.nortatec.lib.basekit.base.activity.BaseLightActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends BaseLightActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        if (isFullScreen()) {
            setFullScreen();
        }
        // regEvent is read again in onDestroy, so it must return the same value both times or
        // registration and unregistration will not pair up.
        if (regEvent()) {
            EventBusUtils.register(this);
        }
    }

    /**
     * 设置全屏
     */
    private void setFullScreen() {
        // Below Lollipop no flags are changed and the normal status bar stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            // Content is laid out under the status bar; the layout-stable flag keeps the reported
            // insets the same when the bars show or hide.
            int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE; // 设置视图全屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                options = setStatusBarDarkFont(options); // 设置状态栏颜色
            }

            getWindow().getDecorView().setSystemUiVisibility(options);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private int setStatusBarDarkFont(int options) {
        // The light-status-bar flag makes the system draw dark icons and text, which is why
        // returning true from isUseDarkStatusBar gives the dark font its Javadoc describes.
        if (isUseDarkStatusBar()) {
            options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 浅色状态栏
            return options;
        } else {
            return options; // 默认深色状态栏
        }
    }

    protected abstract int getLayoutId();

    /**
     * 是否自定义状态栏字体图标颜色（默认浅色）
     *
     * @return {@code true} 深色 {@code false}浅色
     */
    protected boolean isUseDarkStatusBar() {
        return false;
    }

    /**
     * 是否是全屏显示
     *
     * @return {@code true} 全屏 {@code false}非全屏
     */
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (regEvent()) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * 是否注册事件分发
     *
     * @return true 绑定EventBus事件分发，默认不绑定，子类需要绑定的话复写此方法返回true.
     */
    protected boolean regEvent() {
        return false;
    }

    /**
     * eventBus分发消息，需要接收消息事件的子类复写此方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
    }

    /**
     * Fragment页面管理，可防止已有fragment重复添加
     */
    protected void showFragment(@IdRes int containerId, Fragment targetFragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If a fragment with this tag is already managed it is only shown and targetFragment is
        // dropped; otherwise targetFragment is added under the tag, so repeated calls never stack
        // copies.
        Fragment tempFragment = fm.findFragmentByTag(tag);
        if (tempFragment == null) {
            ft.add(containerId, targetFragment, tag);
        } else {
            ft.show(tempFragment);
        }

        // commit schedules the transaction rather than running it at once, and it throws if the
        // activity has already saved its state.
        ft.commit();
    }


}
