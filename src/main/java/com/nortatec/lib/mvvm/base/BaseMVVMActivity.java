/*
 * Base Activity for data-binding screens. onCreate optionally hides the title bar, inflates
 * onCreateLayout through DataBindingUtil and makes the Activity the binding's lifecycle owner. It
 * then gets the ViewModel from initViewModel and observes its single live event. onViewModelEvent
 * turns the loading event codes into showing or dismissing one lazily created ProgressDialog, and
 * onDestroy dismisses that dialog and unbinds.
 */
package com.nortatec.lib.mvvm.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortatec.lib.mvvm.lifecycle.BaseViewModel;
import com.nortatec.lib.mvvm.lifecycle.EventConstants;
import com.nortatec.lib.mvvm.model.EventModel;

/**
 * @Package: com.nortatec.lib.mvvm.base
 * @Description: MVVM页面基类：在onCreate中按onCreateLayout()绑定布局（dataBinding），
 * 由initViewModel()取得viewModel，并处理viewModel发出的加载圈事件。
 * 子类在super.onCreate之后即可使用dataBinding和viewModel。
 */
public abstract class BaseMVVMActivity<VM extends BaseViewModel, DB extends ViewDataBinding> extends AppCompatActivity {

    protected VM viewModel;
    protected DB dataBinding;

    private ProgressDialog loadingDialog;

    /**
     * 是否显示标题栏
     */
    protected boolean isTitleBar() {
        return true;
    }

    /**
     * 页面布局（数据绑定布局）
     */
    @LayoutRes
    protected abstract int onCreateLayout();

    /**
     * 创建页面的ViewModel
     */
    protected abstract VM initViewModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // isTitleBar is called before super.onCreate, so an override must not depend on state set
        // up in onCreate.
        if (!isTitleBar()) {
            // Must be requested before the content view is set.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // Both steps use the same isTitleBar result, so an override should return a constant
        // value.
        if (actionBar != null && !isTitleBar()) {
            actionBar.hide();
        }
        dataBinding = DataBindingUtil.setContentView(this, onCreateLayout());
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // update the views.
        dataBinding.setLifecycleOwner(this);
        // initViewModel runs after the binding exists, so an override may hand the ViewModel to
        // dataBinding. A null return skips the event observer.
        viewModel = initViewModel();
        if (viewModel != null) {
            // With the Activity as owner, events stop being delivered once it is destroyed.
            viewModel.getSingleLiveEvent().observe(this, this::onViewModelEvent);
        }
    }

    /**
     * Handles the base events of BaseViewModel (loading dialog). Subclasses may add their own
     * codes and call super for the rest.
     */
    protected void onViewModelEvent(EventModel event) {
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            case EventConstants.EVENT_CODE_SHOW_LOADING_DIALOG:
                Object data = event.getData();
                // Data that is not a String, such as a resource id, gives an empty message.
                showLoadingDialog(data instanceof String ? (String) data : null);
                break;
            case EventConstants.EVENT_CODE_DISMISS_LOADING_DIALOG:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    protected void showLoadingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        // A single dialog is reused. A second show event before a dismiss only updates the
        // message, so one dismiss event closes it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }
        loadingDialog.setMessage(TextUtils.isEmpty(msg) ? "" : msg);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the field is cleared so it is
        // not reused.
        dismissLoadingDialog();
        loadingDialog = null;
        if (dataBinding != null) {
            // unbind detaches the binding from the data it observes.
            dataBinding.unbind();
        }
        super.onDestroy();
    }
}
