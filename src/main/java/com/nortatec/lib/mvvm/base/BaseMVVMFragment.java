/*
 * Base fragment whose content view is inflated from the layout id a subclass returns, with titles
 * sent to the hosting Activity and a lazily built main-thread Handler for posting UI work.
 */
package com.nortatec.lib.mvvm.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

/**
 * @Package: com.nortatec.lib.mvvm.base
 * @Description: Fragment基类：内容视图来自getLayoutId()；标题交给所在的Activity，
 * 子类有自己的标题栏时覆写setTitle与hasBackIcon。
 */
public abstract class BaseMVVMFragment extends Fragment {

    /**
     * Created on the first getHandler() call and reused afterwards; null until then.
     */
    private Handler handler;

    /**
     * 页面布局
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 标题栏是否显示返回键
     */
    protected boolean hasBackIcon() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Handler of the main thread, for posting work back to the UI.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Does nothing while the fragment is not attached, since getActivity() returns null then; a
     * subclass with its own title bar overrides this.
     */
    public void setTitle(@StringRes int titleId) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(titleId);
        }
    }

    public void setTitle(CharSequence title) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }
}
