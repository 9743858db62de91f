/*
 * Binds a ListViewAdapter variable to the ListView inside a SwipeRefreshLayout of the
 * fragment_find_recommanend_1 layout. Setting the adapter only records it and raises a dirty bit
 * before asking for a rebind. The actual setAdapter call on the ListView happens later in
 * executeBindings, which consumes the bits atomically. The static inflate overloads either inflate
 * through DataBindingUtil or inflate the view themselves and hand it to bind, where the root tag
 * is checked.
 */
package com.norteren.dadedynasty.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

import com.norteren.dadedynasty.FindFragment_1.ListViewAdapter;
import com.norteren.dadedynasty.R;

public class FragmentFindRecommanend1Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ListView mlvFindRecommendListview;
    @NonNull
    public final SwipeRefreshLayout srlRecommendRefresh;
    // variables
    private ListViewAdapter mAdapter;
    // dirty flags: 0x1L adapter, 0x2L full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings is asked for two slots: the root SwipeRefreshLayout lands in slot 0 and the
     * ListView in slot 1. Each view's tag is cleared once it has been mapped.
     */
    public FragmentFindRecommanend1Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mlvFindRecommendListview = (ListView) bindings[1];
        this.mlvFindRecommendListview.setTag(null);
        this.srlRecommendRefresh = (SwipeRefreshLayout) bindings[0];
        this.srlRecommendRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Until the first pass, mDirtyFlags holds the full-rebind bit set by invalidateAll in the
        // constructor. Reading and zeroing it inside one synchronized block stops a concurrent
        // setAdapter from having its bit cleared before it is seen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norteren.dadedynasty.FindFragment_1.ListViewAdapter adapter = mAdapter;
        // Example: flags 0x1 (adapter changed) and 0x2 (full rebind) both survive the 0x3 mask, so
        // the ListView receives mAdapter, which may be null; flags of 0 skip the call.
        if ((dirtyFlags & 0x3L) != 0 ) {
            this.mlvFindRecommendListview.setAdapter(adapter);
        }
    }
    // base methods
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // This binding answers only to variable id 3, the same id setAdapter passes to
            // notifyPropertyChanged. Any other id leaves the binding untouched and returns false.
            if (3 == variableId) {
                setAdapter((com.norteren.dadedynasty.FindFragment_1.ListViewAdapter) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }
    public void setAdapter(@Nullable ListViewAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public ListViewAdapter getAdapter() {
        return mAdapter;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any dirty bit is set, which holds from construction until the
        // first executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }
    public static FragmentFindRecommanend1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentFindRecommanend1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentFindRecommanend1Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_find_recommanend_1, root, attachToRoot, bindingComponent);
    }
    public static FragmentFindRecommanend1Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentFindRecommanend1Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // This path inflates with no parent and without attaching, then relies on bind to verify
        // the root tag before the binding is constructed.
        return bind(inflater.inflate(R.layout.fragment_find_recommanend_1, null, false), bindingComponent);
    }
    public static FragmentFindRecommanend1Binding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentFindRecommanend1Binding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_find_recommanend_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentFindRecommanend1Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): null
    flag mapping end*/
}
