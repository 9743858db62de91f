/*
 * Shows a feed of article rows in a ListView, built from three layouts chosen per row, and turns
 * taps into screen launches or a share dialog. Rows are appended with addAll and dropped with
 * remove, and each call refreshes the list. getItemViewType decides the layout from the article
 * and content type strings, and getView inflates or reuses the matching data-binding layout, fills
 * it, and attaches click handlers. Every row tap ends in jumpActivity, which opens an article or
 * video screen with the row's id and name. Share results come back through the shared
 * umShareListener as short toasts.
 */
package com.norteren.dadedynasty.FindFragment_1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norteren.dadedynasty.ArticleDetailsInfoActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.VideoViewDetailsActivity;
import com.norteren.dadedynasty.bean.ArticleList;
import com.norteren.dadedynasty.databinding.ItemFindRecommendLayout11Binding;
import com.norteren.dadedynasty.databinding.ItemFindRecommendLayout21Binding;
import com.norteren.dadedynasty.databinding.ItemFindRecommendLayout31Binding;
import com.norteren.dadedynasty.view.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.LinkedList;

public class ListViewAdapter extends BaseAdapter {


    /**
     * Used for inflating, toasts, image loading and starting screens; the share button casts it to
     * Activity, so it must be an Activity there.
     */
    private Context mContext;
    /**
     * Backing rows in display order; positions passed in by the ListView index straight into it.
     */
    private LinkedList<ArticleList> list;
    /**
     * Must match the number of distinct values getItemViewType can return (0, 1, 2), so the
     * ListView only hands back a recycled row of the same kind.
     */
    private final int TYPE_COUNT = 3;
    private final int TEXT_TYPE_ONE = 0;
    private final int TEXT_TYPE_TWO = 1;
    private final int VIDEO_TYPE = 2;
    /**
     * Stored from the constructor; none of the methods here read it.
     */
    private int mType;
    /**
     * One listener shared by every share dialog this adapter opens; it reports the outcome as a
     * toast naming the platform, and ignores the start event.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            Toast.makeText(mContext, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    public ListViewAdapter(Context context, int type) {
        mContext = context;
        mType = type;
        list = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Empties the whole list, not a single row, and redraws it.
     */
    public void remove() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, so duplicates are kept; a null argument makes
     * LinkedList.addAll throw NullPointerException.
     */
    public void addAll(LinkedList<ArticleList> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when rows are cleared or inserted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Example: article_type "1" with content_type "1" gives 0, article_type "1" with any other
     * content_type gives 1, and any other article_type gives 2. Comparing from the literal side
     * means a null type falls through to video instead of throwing.
     */
    @Override
    public int getItemViewType(int position) {

        if ("1".equals(list.get(position).getArticle_type())) {
            if ("1".equals(list.get(position).getContent_type())) {
                return TEXT_TYPE_ONE;
            }
            return TEXT_TYPE_TWO;
        }
        return VIDEO_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArticleList articleList = list.get(position);
        ItemFindRecommendLayout31Binding oneBinding;
        ItemFindRecommendLayout21Binding twoBinding;
        ItemFindRecommendLayout11Binding threeBinding;
        switch (getItemViewType(position)) {
            case TEXT_TYPE_ONE:
                if (convertView == null) {
                    oneBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_find_recommend_layout3_1, parent, false);
                    convertView = oneBinding.getRoot();
                } else {
                    oneBinding = (ItemFindRecommendLayout31Binding) DataBindingUtil.getBinding(convertView);
                }
                oneBinding.setArticleList(articleList);
                // The listener is set again on every bind so a recycled row opens the article it
                // now shows, not the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity(ArticleDetailsInfoActivity.class, articleList);

                    }
                });
                break;

            case TEXT_TYPE_TWO:
                if (convertView == null) {
                    // The second text type uses layout 1_1 through the binding named threeBinding;
                    // the names do not line up with the type constants.
                    threeBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_find_recommend_layout1_1, parent, false);
                    convertView = threeBinding.getRoot();
                } else {
                    threeBinding = (ItemFindRecommendLayout11Binding) DataBindingUtil.getBinding(convertView);
                }
                // Three square images share the screen width minus 15dp. Example: if that leaves
                // 1035 px, each image is 345 by 345 px, each with a 2dp right margin.
                int displayWidth = Utils.getDisplay().getWidth() - Utils.dp2px(15);
                int imageW = displayWidth / 3;
                // One params object is shared by all three images, so they always get the same
                // size.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageW, imageW);
                params.rightMargin = Utils.dp2px(2);
                threeBinding.ivItemRecommendThredLogo1.setLayoutParams(params);
                threeBinding.ivItemRecommendThredLogo2.setLayoutParams(params);
                threeBinding.ivItemRecommendThredLogo3.setLayoutParams(params);
                threeBinding.setArticleList(articleList);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity(ArticleDetailsInfoActivity.class, articleList);
                    }
                });
                break;

            case VIDEO_TYPE:
                if (convertView == null) {
                    twoBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_find_recommend_layout2_1, parent, false);
                    convertView = twoBinding.getRoot();
                } else {
                    twoBinding = (ItemFindRecommendLayout21Binding) DataBindingUtil.getBinding(convertView);
                }
                twoBinding.setArticleList(articleList);
                // Rows with an empty or null video link clear the player and the thumbnail instead
                // of loading them.
                if (!TextUtils.isEmpty(list.get(position).getVideo())) {
                    String videoLink = articleList.getVideo();
                    JCVideoPlayerStandard SDCardPathVideothumb = twoBinding.customVideoplayerStandard;
                    SDCardPathVideothumb.setUp(articleList.getVideo(), 1, "");
                    // Static field of the player library, so it sets landscape full screen for
                    // every player, not just this row.
                    JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    // The row's first article image is loaded as the video thumbnail.
                    Picasso.with(mContext).load(articleList.getArticle_logo1()).into(SDCardPathVideothumb.thumbImageView);
                } else {
                    JCVideoPlayerStandard SDCardPathVideothumb = twoBinding.customVideoplayerStandard;
                    SDCardPathVideothumb.setUp("", 1, "");
                    // A recycled row may still have a load pending from its previous article;
                    // cancelling it stops the old thumbnail from arriving after the image is
                    // cleared.
                    Picasso.with(mContext).cancelRequest(SDCardPathVideothumb.thumbImageView);
                    SDCardPathVideothumb.thumbImageView.setImageDrawable(null);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpActivity(VideoViewDetailsActivity.class, articleList);

                    }
                });
                // The share dialog shows six platforms, centred with round buttons and a cancel
                // button, and shares the article's share URL with its name, intro and first image.
                twoBinding.ibItemRecommendVideoShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //申明配置类
                        ShareBoardConfig config = new ShareBoardConfig();
                        //设置居中（默认无此设置居底部）
                        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                        //圆形按钮背景
                        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                        //是否显示取消按钮
                        config.setCancelButtonVisibility(true);
                        UMImage image = new UMImage(mContext, articleList.getArticle_logo1());

                        UMWeb web = new UMWeb(articleList.getShare_url());
                        web.setTitle(articleList.getArticle_name());//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(articleList.getArticle_intro());//描述
                        // Throws ClassCastException if the adapter was built with a non-Activity
                        // context.
                        new ShareAction((Activity) mContext).withMedia(web)
                                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                .setCallback(umShareListener)
                                .open(config);
                    }
                });
                break;
        }
        return convertView;
    }

    //跳转activity
    public void jumpActivity(Class<? extends Activity> activity, ArticleList articleList) {
        Intent intentOne = new Intent(mContext, activity);
        intentOne.putExtra("article_id", articleList.getArticle_id());
        intentOne.putExtra("article_name", articleList.getArticle_name());
        mContext.startActivity(intentOne);
    }

}
