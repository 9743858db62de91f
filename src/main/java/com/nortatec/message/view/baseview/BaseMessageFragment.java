/*
 * Base fragment for the message screens that shows one shared state view for empty and error
 * results. The empty and error methods all end in showResultView. That method finds the container
 * in the fragment's own view, builds a state view with a white background, closes the loading
 * dialog and shows it. Tapping the action removes the state view and then calls
 * emptyResultActionClick for subclasses to override.
 */
package com.nortatec.message.view.baseview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.nortatec.lib.basekit.base.fragment.BaseFragment;
import com.nortatec.lib.basekit.manage.ContentStateLayoutManager;
import com.nortatec.message.R;

/**
 * @description 消息Fragment基类
 */
public abstract class BaseMessageFragment extends BaseFragment {

    /**
     * 无数据状态
     */
    protected void showEmptyView() {
        // Default empty state without a button, so the retry text is neither loaded nor shown.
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
        // Null action when isShowButton is false, whatever actionStr holds.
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
        showResultView(R.drawable.message_signal,
                errorMessage,
                retryStr);
    }

    /**
     * 空数据或异常数据状态视图
     */
    protected void showResultView(@DrawableRes int drawableId, String messageStr, String actionStr) {
        // getView returns null before onCreateView and after onDestroyView, and this line would
        // then throw, so call it only while the view exists.
        ViewGroup parentLayout = getView().findViewById(getLayoutContent());
        View resultView = ContentStateLayoutManager.with(
                getContext(),
                parentLayout
        ).setBackgroundDrawable(R.color.msg_white)
                .setStateDrawable(drawableId)
                .setMessage(messageStr)
                .setAction(actionStr)
                .setActionListener((v, stateView) -> {
                    // Removing the state view first lets the hook reload into the visible content.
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
}
