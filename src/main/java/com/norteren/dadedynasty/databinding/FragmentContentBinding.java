/*
 * Connects a ListViewAdapter variable to a ListView that sits inside a SwipeRefreshLayout in the
 * fragment_content layout. The constructor locates both views and then marks everything dirty.
 * setAdapter records the adapter and sets a dirty bit. The data binding framework later calls
 * executeBindings, which takes and clears the dirty bits under the object lock and pushes the
 * adapter into the ListView. The static inflate and bind methods create the binding from a layout
 * resource or from an already inflated view.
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

public class FragmentContentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ListView mlvVideoAndPhotoListview;
    @NonNull
    public final SwipeRefreshLayout srlVideoAndPhotoRefresh;
    // variables
    private ListViewAdapter mAdapter;
    // dirty flags: 0x1L adapter, 0x2L full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings returns the root SwipeRefreshLayout at index 0 and the ListView at index 1.
     * invalidateAll at the end replaces the all-ones starting flags with the full-rebind bit, so
     * the first executeBindings applies the adapter even if setAdapter is never called.
     */
    public FragmentContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mlvVideoAndPhotoListview = (ListView) bindings[1];
        this.mlvVideoAndPhotoListview.setTag(null);
        this.srlVideoAndPhotoRefresh = (SwipeRefreshLayout) bindings[0];
        this.srlVideoAndPhotoRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setAdapter running on another
        // thread during the view update sets a fresh bit and requests another pass, so its change
        // is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norteren.dadedynasty.FindFragment_1.ListViewAdapter adapter = mAdapter;
        // The 0x3 mask covers both bits. After setAdapter the flags are 0x1, and 0x1 & 0x3 is
        // nonzero. After invalidateAll they are 0x2, also nonzero, so a null mAdapter is applied
        // as well.
        if ((dirtyFlags & 0x3L) != 0 ) {
            this.mlvVideoAndPhotoListview.setAdapter(adapter);
        }
    }
    // base methods
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 1 is accepted; any other id returns false and changes nothing. A value
        // of the wrong class makes the cast throw ClassCastException.
        boolean variableSet = true;
            if (1 == variableId) {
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
        notifyPropertyChanged(1);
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
    public static FragmentContentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentContentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentContentBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_content, root, attachToRoot, bindingComponent);
    }
    public static FragmentContentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentContentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_content, null, false), bindingComponent);
    }
    public static FragmentContentBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentContentBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's marker string, including a view with no tag, makes
        // bind throw. A view from another layout is therefore rejected before any field is cast.
        if (!"layout/fragment_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentContentBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): null
    flag mapping end*/
}
