/*
 * Base activity for the message screens that can colour the status bar and show one shared state
 * view for empty and error results. The empty-view overloads go from resource IDs to strings, and
 * every path ends in showResultView. That method builds a state view inside the container from
 * getLayoutContent, closes the loading dialog and shows the view. Tapping the view's action
 * removes it and then calls emptyResultActionClick, which subclasses override to retry.
 */
package com.nortatec.message.view.baseview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.lib.basekit.base.activity.BaseLightActivity;
import com.nortatec.lib.basekit.manage.ContentStateLayoutManager;
import com.nortatec.message.R;

/**
 * @description 消息Activity基类
 */
public abstract class BaseMessageActivity extends BaseLightActivity {

    protected static final String TAG = "Message";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 状态栏沉浸式
     */
    protected void immersionBar() {
        // Colours the status bar with the primary dark colour and lets content fit the system
        // windows; init applies both settings.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * 无数据状态
     */
    protected void showEmptyView() {
        // Passes isShowButton as false, so the retry string is never loaded and the state view
        // gets no action.
        showEmptyView(R.drawable.message_indent,
                R.string.message_no_data,
                R.string.retry,
                false);
    }

    /**
     * 无数据状态
     */
    protected void showEmptyView(@DrawableRes int drawableId,
                                 @StringRes int messageId,
                                 @StringRes int actionId,
                                 boolean isShowButton) {
        // The action text is only resolved when the button is shown; otherwise null is passed down
        // and actionId is not read.
        showEmptyView(drawableId,
                getResources().getString(messageId),
                isShowButton ? getResources().getString(actionId) : null,
                isShowButton);
    }

    /**
     * 无数据状态
     */
    protected void showEmptyView(@DrawableRes int drawableId,
                                 String messageStr,
                                 String actionStr,
                                 boolean isShowButton) {
        // isShowButton wins over actionStr: with false, null goes to showResultView even if a
        // string was given.
        showResultView(drawableId,
                messageStr,
                isShowButton ? actionStr : null);
    }

    /**
     * 数据异常状态
     */
    protected void showErrorView() {
        String errorMessage = getResources().getString(R.string.message_error_data);
        String retryStr = getResources().getString(R.string.retry);
        // Unlike the default empty view, the error view always carries the retry action, so a tap
        // reaches emptyResultActionClick.
        showResultView(R.drawable.message_signal,
                errorMessage,
                retryStr);
    }

    /**
     * 空数据或异常数据状态视图
     */
    protected void showResultView(@DrawableRes int drawableId, String messageStr, String actionStr) {
        View resultView = ContentStateLayoutManager.with(
                this,
                (ViewGroup) findViewById(getLayoutContent())
        ).setStateDrawable(drawableId)
                .setMessage(messageStr)
                .setAction(actionStr)
                .setActionListener((v, stateView) -> {
                    // The state view is removed before the hook runs, so the normal content is
                    // visible again when a subclass reloads.
                    removeStateView(stateView);
                    emptyResultActionClick();
                })
                .build()
                .create();
        dismissLoadingDialog();
        showStateView(resultView);
    }

    /**
     * 空数据或者异常数据Action点击事件回调
     */
    protected void emptyResultActionClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
