/*
 * Binds one ArticleList to a row that holds a video player, a share button and four text views for
 * the article name, click count, creation time and category name. Setting the article through
 * setArticleList or setVariable raises dirty bit 0x1 and requests a rebind, while invalidateAll
 * sets bit 0x2. executeBindings later takes and clears these bits under the object lock and, if
 * either was set, reads the four getters and writes them into the text views. The static inflate
 * and bind methods build an instance from the layout resource, and bind first checks the root
 * view's tag.
 */
package com.norteren.dadedynasty.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.ArticleList;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class ItemFindRecommendLayout21Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views reached by resource id instead of a binding index: slot 5 is the video player and slot
     * 6 the share button, and neither receives any data from this class.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.custom_videoplayer_standard, 5);
        sViewsWithIds.put(R.id.ib_item_recommend_video_share, 6);
    }
    // views
    public final JCVideoPlayerStandard customVideoplayerStandard;
    public final ImageButton ibItemRecommendVideoShare;
    private final LinearLayout mboundView0;
    public final TextView tvItemRecommendVideoClick;
    public final TextView tvItemRecommendVideoCreateTime;
    public final TextView tvItemRecommendVideoName;
    public final TextView tvItemRecommendVideoTitle;
    // variables
    private ArticleList mArticleList;

    /**
     * Bit 0x1 means the article changed and 0x2 means a full refresh was asked for; starting with
     * all bits set keeps the binding pending until the constructor's invalidateAll narrows it to
     * 0x2.
     */
    private long mDirtyFlags = -1L;
    public ItemFindRecommendLayout21Binding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fills a 7-slot array from the root: indices 0 to 4 are the data-bound views and 5 and 6
        // the id-mapped ones listed in sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.customVideoplayerStandard = (JCVideoPlayerStandard) bindings[5];
        this.ibItemRecommendVideoShare = (ImageButton) bindings[6];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each mapped view's tag is cleared once its reference is stored.
        this.mboundView0.setTag(null);
        this.tvItemRecommendVideoClick = (TextView) bindings[3];
        this.tvItemRecommendVideoClick.setTag(null);
        this.tvItemRecommendVideoCreateTime = (TextView) bindings[4];
        this.tvItemRecommendVideoCreateTime.setTag(null);
        this.tvItemRecommendVideoName = (TextView) bindings[2];
        this.tvItemRecommendVideoName.setTag(null);
        this.tvItemRecommendVideoTitle = (TextView) bindings[1];
        this.tvItemRecommendVideoTitle.setTag(null);
        setRootTag(root);
        // Forces a first pass, so the text views are written even if no article is ever set, in
        // which case they receive null.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: a full refresh replaces any pending article bit, and
                // 0x2 still matches the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means executeBindings still has work to do.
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
            // Id 4 is the articleList variable, and any other id returns false and leaves the
            // binding untouched; a value that is not an ArticleList fails the cast with
            // ClassCastException.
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
        // Only the dirty bits are guarded by the lock, not the field. Example: a fresh binding
        // holds 0x2, after this call 0x3, and the next pass rebinds all four text views.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so edits made inside the ArticleList after it is set
        // do not reach the views until setArticleList is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting inside one lock means a setter running during this pass leaves
            // its bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String articleListArticleName = null;
        java.lang.String articleListClickViews = null;
        java.lang.String articleListCreateTime = null;
        java.lang.String articleListCatName = null;
        com.norteren.dadedynasty.bean.ArticleList articleList = mArticleList;

        // Mask 0x3 covers both the article bit and the refresh bit; with neither set, nothing is
        // read or written.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null article all four strings stay null and are passed on as null text.
                if (articleList != null) {
                    // read articleList.article_name
                    articleListArticleName = articleList.getArticle_name();
                    // read articleList.click_views
                    articleListClickViews = articleList.getClick_views();
                    // read articleList.create_time
                    articleListCreateTime = articleList.getCreate_time();
                    // read articleList.cat_name
                    articleListCatName = articleList.getCat_name();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.tvItemRecommendVideoClick, articleListClickViews);
            TextViewBindingAdapter.setText(this.tvItemRecommendVideoCreateTime, articleListCreateTime);
            // The name view shows the category name, while the title view below shows the article
            // name.
            TextViewBindingAdapter.setText(this.tvItemRecommendVideoName, articleListCatName);
            TextViewBindingAdapter.setText(this.tvItemRecommendVideoTitle, articleListArticleName);
        }
    }
    public static ItemFindRecommendLayout21Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout21Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates under the given parent through DataBindingUtil, attaching only if asked, and
        // casts the result to this type.
        return (ItemFindRecommendLayout21Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_find_recommend_layout2_1, root, attachToRoot, bindingComponent);
    }
    public static ItemFindRecommendLayout21Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout21Binding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then goes through bind, so the root tag check
        // still applies.
        return bind(inflater.inflate(R.layout.item_find_recommend_layout2_1, null, false), bindingComponent);
    }
    public static ItemFindRecommendLayout21Binding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFindRecommendLayout21Binding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view, including an untagged one, gets a
        // RuntimeException before any view is mapped.
        if (!"layout/item_find_recommend_layout2_1_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFindRecommendLayout21Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): articleList
        flag 1 (0x2L): null
    flag mapping end*/
}
