/*
 * Generic base fragment that pairs a layout with a view model: initViewModel() is called in each
 * onCreate, the layout from getLayoutId() is inflated in onCreateView, and the host Context is
 * kept only between attach and detach.
 */
package com.nortatec.lib.mvvm.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortatec.lib.mvvm.lifecycle.BaseViewModel;

/**
 * @Package: com.nortatec.lib.mvvm.base
 * @Description: MVVM Fragment基类：内容视图来自getLayoutId()，viewModel在onCreate中由
 * initViewModel()创建；mContext在onAttach与onDetach之间有效。
 */
public abstract class MVVMFragment<VM extends BaseViewModel> extends Fragment {

    /**
     * Null until onCreate runs, so field initialisers and onAttach must not use it.
     */
    protected VM viewModel;
    protected Context mContext;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract VM initViewModel();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = initViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the old host after detaching; code that
        // runs later must null-check mContext.
        mContext = null;
    }
}
