/*
 * Binds one ArticleList to a card with a photo and five text views showing article name, intro,
 * category name, creation time and click count. setArticleList or setVariable(4, …) sets dirty bit
 * 0x1, invalidateAll sets bit 0x2, and both then request a rebind. executeBindings copies and
 * clears the bits under the lock and, when either bit was set, reads six getters and pushes the
 * logo string to ImageLoad.loadImage and the rest to the text views. The static inflate and bind
 * entry points create instances from the layout resource after checking the root tag.
 */
package com.norteren.dadedynasty.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.FindFragment_1.ImageLoad;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.ArticleList;

public class ItemFindRecommendLayout31Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; all seven views come from binding indexes.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final ImageView ivItemRecommendOnePhoto;
    private final RelativeLayout mboundView0;
    public final TextView tvItemRecommendOneClick;
    public final TextView tvItemRecommendOneContent;
    public final TextView tvItemRecommendOneCreatTime;
    public final TextView tvItemRecommendOneName;
    public final TextView tvItemRecommendOneTitle;
    // variables
    private ArticleList mArticleList;

    /**
     * Begins with every bit set, so hasPendingBindings is true until the constructor's
     * invalidateAll leaves just 0x2.
     */
    private long mDirtyFlags = -1L;
    public ItemFindRecommendLayout31Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root layout, slot 1 the photo and slots 2 to 6 the title, intro, name,
        // time and click text views.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivItemRecommendOnePhoto = (ImageView) bindings[1];
        this.ivItemRecommendOnePhoto.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvItemRecommendOneClick = (TextView) bindings[6];
        this.tvItemRecommendOneClick.setTag(null);
        this.tvItemRecommendOneContent = (TextView) bindings[3];
        this.tvItemRecommendOneContent.setTag(null);
        this.tvItemRecommendOneCreatTime = (TextView) bindings[5];
        this.tvItemRecommendOneCreatTime.setTag(null);
        this.tvItemRecommendOneName = (TextView) bindings[4];
        this.tvItemRecommendOneName.setTag(null);
        this.tvItemRecommendOneTitle = (TextView) bindings[2];
        this.tvItemRecommendOneTitle.setTag(null);
        setRootTag(root);
        // Schedules an initial pass, so every view is written once even if no article arrives,
        // with null values in that case.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, since a full refresh makes the article bit redundant
                // and 0x2 alone still passes the 0x3 test.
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
            // Only id 4 is accepted; other ids return false with no change, and a value of the
            // wrong type throws ClassCastException at the cast.
            case 4 :
                setArticleList((ArticleList) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setArticleList(ArticleList ArticleList) {
        // Stores the reference first and then raises bit 0x1; e.g. with 0x2 pending the flags
        // become 0x3, and a single pass serves both requests.
        this.mArticleList = ArticleList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Fires the change for property 4 before asking for the rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public ArticleList getArticleList() {
        return mArticleList;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the ArticleList is observed, so changing its fields later has no effect
        // on the card until it is set again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the flags and zeroing them in one synchronized block lets a concurrent
            // setter's bit survive for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String articleListArticleName = null;
        java.lang.String articleListClickViews = null;
        java.lang.String articleListCreateTime = null;
        java.lang.String articleListCatName = null;
        java.lang.String articleListArticleIntro = null;
        com.norteren.dadedynasty.bean.ArticleList articleList = mArticleList;
        java.lang.String articleListArticleLogo1 = null;

        // Either bit in 0x3 triggers the reads; with flags at 0 the method returns without
        // touching any view.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null article leaves all six values null, so the photo loader and the text
                // views are all given null.
                if (articleList != null) {
                    // read articleList.article_name
                    articleListArticleName = articleList.getArticle_name();
                    // read articleList.click_views
                    articleListClickViews = articleList.getClick_views();
                    // read articleList.create_time
                    articleListCreateTime = articleList.getCreate_time();
                    // read articleList.cat_name
                    articleListCatName = articleList.getCat_name();
                    // read articleList.article_intro
                    articleListArticleIntro = articleList.getArticle_intro();
                    // read articleList.article_logo1
                    articleListArticleLogo1 = articleList.getArticle_logo1();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The image view and the logo string are handed to ImageLoad.loadImage; what it does
            // with a null string depends on that method.
            ImageLoad.loadImage(this.ivItemRecommendOnePhoto, articleListArticleLogo1);
            TextViewBindingAdapter.setText(this.tvItemRecommendOneClick, articleListClickViews);
            TextViewBindingAdapter.setText(this.tvItemRecommendOneContent, articleListArticleIntro);
            TextViewBindingAdapter.setText(this.tvItemRecommendOneCreatTime, articleListCreateTime);
            TextViewBindingAdapter.setText(this.tvItemRecommendOneName, articleListCatName);
            // The title view gets the article name and the name view gets the category name.
            TextViewBindingAdapter.setText(this.tvItemRecommendOneTitle, articleListArticleName);
        }
    }
    public static ItemFindRecommendLayout31Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout31Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates via DataBindingUtil with the supplied parent and attach flag, then casts to
        // this binding type.
        return (ItemFindRecommendLayout31Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_find_recommend_layout3_1, root, attachToRoot, bindingComponent);
    }
    public static ItemFindRecommendLayout31Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout31Binding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached, with a null parent, and passes the root to bind so the tag check
        // runs.
        return bind(inflater.inflate(R.layout.item_find_recommend_layout3_1, null, false), bindingComponent);
    }
    public static ItemFindRecommendLayout31Binding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout31Binding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for item_find_recommend_layout3_1 is accepted; otherwise a
        // RuntimeException names the tag that was found.
        if (!"layout/item_find_recommend_layout3_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFindRecommendLayout31Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): articleList
        flag 1 (0x2L): null
    flag mapping end*/
}
