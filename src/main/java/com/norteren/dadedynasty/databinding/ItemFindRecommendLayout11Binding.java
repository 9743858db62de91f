/*
 * Fills the views of the item_find_recommend_layout1_1 layout from an ArticleList. Three image
 * views get the article_logo1 to article_logo3 values through ImageLoad.loadImage, and four text
 * views get article_name, cat_name, create_time and click_views. Assigning the ArticleList only
 * stores it and flags it dirty. The next executeBindings reads all seven values in one pass and
 * writes them to the views. The root LinearLayout itself receives no data.
 */
package com.norteren.dadedynasty.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.FindFragment_1.ImageLoad;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.ArticleList;

public class ItemFindRecommendLayout11Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ImageView ivItemRecommendThredLogo1;
    @NonNull
    public final ImageView ivItemRecommendThredLogo2;
    @NonNull
    public final ImageView ivItemRecommendThredLogo3;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvItemRecommendThreeClick;
    @NonNull
    public final TextView tvItemRecommendThreeCreateTime;
    @NonNull
    public final TextView tvItemRecommendThreeName;
    @NonNull
    public final TextView tvItemRecommendThreeTitle;
    // variables
    private ArticleList mArticleList;
    // dirty flags: 0x1L articleList, 0x2L full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings returns eight slots in this order: 0 the root LinearLayout, 1 the title text, 2
     * to 4 the three logo images, 5 the name text, 6 the create-time text and 7 the click text.
     * Each cast below depends on that order.
     */
    public ItemFindRecommendLayout11Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivItemRecommendThredLogo1 = (ImageView) bindings[2];
        this.ivItemRecommendThredLogo1.setTag(null);
        this.ivItemRecommendThredLogo2 = (ImageView) bindings[3];
        this.ivItemRecommendThredLogo2.setTag(null);
        this.ivItemRecommendThredLogo3 = (ImageView) bindings[4];
        this.ivItemRecommendThredLogo3.setTag(null);
        // The root is kept private and has no binding expression, so callers reach it only through
        // getRoot.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvItemRecommendThreeClick = (TextView) bindings[7];
        this.tvItemRecommendThreeClick.setTag(null);
        this.tvItemRecommendThreeCreateTime = (TextView) bindings[6];
        this.tvItemRecommendThreeCreateTime.setTag(null);
        this.tvItemRecommendThreeName = (TextView) bindings[5];
        this.tvItemRecommendThreeName.setTag(null);
        this.tvItemRecommendThreeTitle = (TextView) bindings[1];
        this.tvItemRecommendThreeTitle.setTag(null);
        setRootTag(root);
        // invalidateAll replaces the all-ones initial flags with 0x2, so the first pass writes to
        // every view, passing nulls if no ArticleList has been set yet.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null, so when articleList is null each loadImage and setText call
        // below still runs and receives null instead of being skipped.
        java.lang.String articleListArticleName = null;
        com.norteren.dadedynasty.bean.ArticleList articleList = mArticleList;
        java.lang.String articleListArticleLogo3 = null;
        java.lang.String articleListClickViews = null;
        java.lang.String articleListCreateTime = null;
        java.lang.String articleListCatName = null;
        java.lang.String articleListArticleLogo2 = null;
        java.lang.String articleListArticleLogo1 = null;

        // The 0x3 mask passes both the articleList bit 0x1 and the full-rebind bit 0x2. For
        // example, with flags 0x1, 0x1 & 0x3 = 0x1, so the getters run.
        if ((dirtyFlags & 0x3L) != 0) {


                // The getters are called only on a non-null articleList, so setting the variable
                // to null does not cause a NullPointerException here.
                if (articleList != null) {
                    // read articleList.article_name
                    articleListArticleName = articleList.getArticle_name();
                    // read articleList.article_logo3
                    articleListArticleLogo3 = articleList.getArticle_logo3();
                    // read articleList.click_views
                    articleListClickViews = articleList.getClick_views();
                    // read articleList.create_time
                    articleListCreateTime = articleList.getCreate_time();
                    // read articleList.cat_name
                    articleListCatName = articleList.getCat_name();
                    // read articleList.article_logo2
                    articleListArticleLogo2 = articleList.getArticle_logo2();
                    // read articleList.article_logo1
                    articleListArticleLogo1 = articleList.getArticle_logo1();
                }
        }
        // The writes use the same mask as the reads, so views are touched only in a pass where the
        // locals were refreshed. The name view shows cat_name, while the title view shows
        // article_name.
        if ((dirtyFlags & 0x3L) != 0) {

            // Each logo view is paired with its own field: logo1 goes to slot 2, logo2 to slot 3
            // and logo3 to slot 4.
            ImageLoad.loadImage(this.ivItemRecommendThredLogo1, articleListArticleLogo1);
            ImageLoad.loadImage(this.ivItemRecommendThredLogo2, articleListArticleLogo2);
            ImageLoad.loadImage(this.ivItemRecommendThredLogo3, articleListArticleLogo3);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvItemRecommendThreeClick, articleListClickViews);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvItemRecommendThreeCreateTime, articleListCreateTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvItemRecommendThreeName, articleListCatName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvItemRecommendThreeTitle, articleListArticleName);
        }
    }
    // base methods
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Only variable id 4 reaches setArticleList; other ids return false. An object that is
            // not an ArticleList makes the cast throw ClassCastException.
            if (4 == variableId) {
                setArticleList((com.norteren.dadedynasty.bean.ArticleList) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }
    /**
     * Stores the reference first and flags it under the lock, then notifies id 4 and schedules a
     * rebind. The views change only when executeBindings runs later, not during this call.
     */
    public void setArticleList(@Nullable ArticleList ArticleList) {
        this.mArticleList = ArticleList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public ArticleList getArticleList() {
        return mArticleList;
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
    public static ItemFindRecommendLayout11Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout11Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemFindRecommendLayout11Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_find_recommend_layout1_1, root, attachToRoot, bindingComponent);
    }
    public static ItemFindRecommendLayout11Binding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout11Binding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_find_recommend_layout1_1, null, false), bindingComponent);
    }
    public static ItemFindRecommendLayout11Binding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout11Binding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // bind refuses any view whose tag differs from this layout's marker and throws a
        // RuntimeException that quotes the tag it found.
        if (!"layout/item_find_recommend_layout1_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFindRecommendLayout11Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): articleList
        flag 1 (0x2L): null
    flag mapping end*/
}
