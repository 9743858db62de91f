/*
 * Binds a list of AdData to a header that shows five ad images, filling image view N from element
 * N's ad picture through ImageLoad.loadImage. setAdLists or setVariable(2, …) sets dirty bit 0x1
 * and invalidateAll sets 0x2; executeBindings takes and clears the bits under the lock and, if
 * either was set, reads elements 0 to 4 by index. A non-null list therefore needs at least five
 * elements, while a null list or null elements only leave the matching pictures null. The two
 * container layouts are found by id and never written here, and the static inflate and bind
 * methods check the root tag before building an instance.
 */
package com.norteren.dadedynasty.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norteren.dadedynasty.FindFragment_1.ImageLoad;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.AdData;

import java.util.ArrayList;

public class ReconmmendHearder1Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the two container layouts by id to slots 6 and 7; the image views get no entry here
     * because they are reached by binding index.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ll_recommend_ad_layout, 6);
        sViewsWithIds.put(R.id.ll_ads, 7);
    }
    // views
    public final ImageView ivRecommendAd0;
    public final ImageView ivRecommendAd1;
    public final ImageView ivRecommendAd2;
    public final ImageView ivRecommendAd3;
    public final ImageView ivRecommendAd4;
    public final LinearLayout llAds;
    public final LinearLayout llRecommendAdLayout;
    private final LinearLayout mboundView0;
    // variables
    private ArrayList<AdData> mAdLists;

    /**
     * All bits set at first; the constructor's invalidateAll reduces this to 0x2, which still
     * makes a pass pending.
     */
    private long mDirtyFlags = -1L;
    public ReconmmendHearder1Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: 0 is the root, 1 to 5 are the ad images in order, and 6 and 7 are the
        // id-mapped containers.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivRecommendAd0 = (ImageView) bindings[1];
        this.ivRecommendAd0.setTag(null);
        this.ivRecommendAd1 = (ImageView) bindings[2];
        this.ivRecommendAd1.setTag(null);
        this.ivRecommendAd2 = (ImageView) bindings[3];
        this.ivRecommendAd2.setTag(null);
        this.ivRecommendAd3 = (ImageView) bindings[4];
        this.ivRecommendAd3.setTag(null);
        this.ivRecommendAd4 = (ImageView) bindings[5];
        this.ivRecommendAd4.setTag(null);
        this.llAds = (LinearLayout) bindings[7];
        this.llRecommendAdLayout = (LinearLayout) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root and the five image views have their tags cleared, since the two containers
        // were found by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Triggers a first pass; with no list set, all five images are loaded with null.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 outright, dropping any pending list bit, because a full pass reads
                // the list anyway.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Id 2 is the adLists variable and other ids return false. The cast checks only that
            // the value is an ArrayList, so one holding other element types passes here and throws
            // ClassCastException later when an element is read as AdData.
            case 2 :
                setAdLists((ArrayList<AdData>) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setAdLists(ArrayList<AdData> AdLists) {
        // The list reference is kept, not copied, so adding or removing ads afterwards is only
        // seen on a later pass.
        this.mAdLists = AdLists;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces property 2 before asking for the rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public ArrayList<AdData> getAdLists() {
        return mAdLists;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing in the list or its elements is observed, so only a new setAdLists call or
        // invalidateAll refreshes the images.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under one lock lets a setter that runs during the pass raise a
            // bit that survives for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norteren.dadedynasty.bean.AdData adLists1 = null;
        java.lang.String adLists3AdPicture = null;
        com.norteren.dadedynasty.bean.AdData adLists3 = null;
        java.lang.String adLists0AdPicture = null;
        com.norteren.dadedynasty.bean.AdData adLists2 = null;
        java.lang.String adLists2AdPicture = null;
        com.norteren.dadedynasty.bean.AdData adLists4 = null;
        java.lang.String adLists4AdPicture = null;
        java.util.ArrayList<com.norteren.dadedynasty.bean.AdData> adLists = mAdLists;
        java.lang.String adLists1AdPicture = null;
        com.norteren.dadedynasty.bean.AdData adLists0 = null;

        // Mask 0x3 accepts either the list bit or the refresh bit.
        if ((dirtyFlags & 0x3L) != 0) {



                // Each get throws IndexOutOfBoundsException for a missing index; e.g. a list of
                // three ads fails at get(3), before any image is loaded. An empty list fails at
                // the first get.
                if (adLists != null) {
                    // read AdLists.get(1)
                    adLists1 = adLists.get(1);
                    // read AdLists.get(3)
                    adLists3 = adLists.get(3);
                    // read AdLists.get(2)
                    adLists2 = adLists.get(2);
                    // read AdLists.get(4)
                    adLists4 = adLists.get(4);
                    // read AdLists.get(0)
                    adLists0 = adLists.get(0);
                }


                // A null element is allowed: its picture string stays null, and only that slot's
                // image is loaded with null.
                if (adLists1 != null) {
                    // read AdLists.get(1).ad_picture
                    adLists1AdPicture = adLists1.getAd_picture();
                }
                if (adLists3 != null) {
                    // read AdLists.get(3).ad_picture
                    adLists3AdPicture = adLists3.getAd_picture();
                }
                if (adLists2 != null) {
                    // read AdLists.get(2).ad_picture
                    adLists2AdPicture = adLists2.getAd_picture();
                }
                if (adLists4 != null) {
                    // read AdLists.get(4).ad_picture
                    adLists4AdPicture = adLists4.getAd_picture();
                }
                if (adLists0 != null) {
                    // read AdLists.get(0).ad_picture
                    adLists0AdPicture = adLists0.getAd_picture();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Slot order matches list order: element 0 goes to the first image view and element 4
            // to the last; elements past index 4 are ignored.
            ImageLoad.loadImage(this.ivRecommendAd0, adLists0AdPicture);
            ImageLoad.loadImage(this.ivRecommendAd1, adLists1AdPicture);
            ImageLoad.loadImage(this.ivRecommendAd2, adLists2AdPicture);
            ImageLoad.loadImage(this.ivRecommendAd3, adLists3AdPicture);
            ImageLoad.loadImage(this.ivRecommendAd4, adLists4AdPicture);
        }
    }
    public static ReconmmendHearder1Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ReconmmendHearder1Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates under the given parent through DataBindingUtil, attaching when requested, and
        // casts to this binding.
        return (ReconmmendHearder1Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.reconmmend_hearder_1, root, attachToRoot, bindingComponent);
    }
    public static ReconmmendHearder1Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ReconmmendHearder1Binding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attaching, then routes through bind so the tag check
        // applies.
        return bind(inflater.inflate(R.layout.reconmmend_hearder_1, null, false), bindingComponent);
    }
    public static ReconmmendHearder1Binding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ReconmmendHearder1Binding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must carry this header layout's tag; any other view throws a RuntimeException
        // that includes the tag actually found.
        if (!"layout/reconmmend_hearder_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ReconmmendHearder1Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): adLists
        flag 1 (0x2L): null
    flag mapping end*/
}
