/*
 * Binds a list of ArticleList records to ListView rows in three layouts: a single-image text row,
 * a three-image text row, and a video row with an inline player and a share button. Callers fill
 * the adapter through addAll and empty it through remove; both notify the list so it calls
 * getCount, getItemViewType and getView again. getItemViewType picks the layout from the article
 * type and which logos are present. getView then inflates or reuses a row, caching its child views
 * in a holder stored as the view tag. The mType given at construction decides whether video
 * articles get the player row or the single-image text layout, and taps on rows or the share
 * button start activities or a share board.
 */
package com.norteren.dadedynasty.findfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norteren.dadedynasty.ArticleDetailsInfoActivity;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.VideoViewDetailsActivity;
import com.norteren.dadedynasty.bean.ArticleList;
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

import java.util.ArrayList;
import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
    /**
     * Backing data; positions passed to getItem, getItemViewType and getView index straight into
     * it, so they must be below its size.
     */
    private  List<ArticleList> list = new ArrayList<>();
    /**
     * Must match the number of distinct values getItemViewType can return, since ListView keeps
     * one recycle pool per type and expects types from 0 to this count minus 1.
     */
    private final int TYPE_COUNT = 3;
    /**
     * Type ids 0, 1 and 2 double as recycle-pool indexes, so a convertView handed to getView was
     * built for the same type as the position being bound.
     */
    private final int TEXT_TYPE_ONE = 0;
    private final int TEXT_TYPE_TWO = 1;
    private final int VIDEO_TYPE = 2;
    /**
     * Set at the start of every getView call and read only by its switch; it carries nothing from
     * one row to the next.
     */
    private int currentItemType;
    private Context mContext;
    /**
     * Mode flag from the constructor; the value 1 makes video articles use the single-image text
     * layout instead of the player row. It never changes, so all type 2 rows in one adapter share
     * one holder class.
     */
    private int mType;
    public MyListViewAdapter(Context context,int type){
        mContext = context;
        mType = type;
    }
    /**
     * Empties the data and redraws; since addAll only appends, a fresh load has to go through here
     * first.
     */
    public void remove(){
        list.clear();
        notifyDataSetChanged();
    }
    /**
     * Appends after the existing items rather than replacing them, e.g. a second batch of 10 after
     * a first batch of 10 gives getCount 20.
     */
    public void addAll(List<ArticleList> articleLists){
        list.addAll(articleLists);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever remove or addAll changes the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A type "1" article becomes type 1 only when both logo2 and logo3 are non-empty,
        // otherwise type 0; any other article_type, null included, becomes type 2. E.g. type "1"
        // with logo2 set but logo3 empty gives 0.
        if ("1".equals(list.get(position).getArticle_type())){
            if (!TextUtils.isEmpty(list.get(position).getArticle_logo2())
                    && !TextUtils.isEmpty(list.get(position).getArticle_logo3())){
                return TEXT_TYPE_TWO;
            }else {
                return TEXT_TYPE_ONE;
            }
        }else {
            return VIDEO_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listeners created below capture this position's item.
        final ArticleList articleList = list.get(position);
        currentItemType = getItemViewType(position);
        switch (currentItemType){
            // Single-image row that also shows the intro text.
            case TEXT_TYPE_ONE:
                TextTypeOneViewHolder textTypeOneViewHolder;
                // A null convertView means the ListView has no recycled row of this type to offer.
                if (convertView == null){
                    textTypeOneViewHolder = new TextTypeOneViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_recommend_layout3,null);
                    textTypeOneViewHolder.textOneTitleTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_title);
                    textTypeOneViewHolder.textOneContentTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_content);
                    textTypeOneViewHolder.textOneNameTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_name);
                    textTypeOneViewHolder.textOneCreateTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_creat_time);
                    textTypeOneViewHolder.textOneClickTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_click);
                    textTypeOneViewHolder.textOnePhotoIv = (ImageView) convertView.findViewById(R.id.iv_item_recommend_one_photo);
                    // The tag links the row to its holder so later reuse skips the findViewById
                    // lookups.
                    convertView.setTag(textTypeOneViewHolder);
                }else {
                    textTypeOneViewHolder = (TextTypeOneViewHolder) convertView.getTag();
                }
                textTypeOneViewHolder.textOneTitleTv.setText(articleList.getArticle_name());
                textTypeOneViewHolder.textOneContentTv.setText(articleList.getArticle_intro());
                textTypeOneViewHolder.textOneNameTv.setText(articleList.getCat_name());
                textTypeOneViewHolder.textOneCreateTv.setText(articleList.getCreate_time());
                textTypeOneViewHolder.textOneClickTv.setText(articleList.getClick_views());
                // With an empty logo no load is started and the placeholder image is shown.
                if (!TextUtils.isEmpty(articleList.getArticle_logo1())){
                    Picasso.with(mContext).load(articleList.getArticle_logo1()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(textTypeOneViewHolder.textOnePhotoIv);
                }else {
                    Picasso.with(mContext).cancelRequest(textTypeOneViewHolder.textOnePhotoIv);
                    textTypeOneViewHolder.textOnePhotoIv.setImageResource(R.mipmap.logo_03);
                }
                // Replaced on every bind so a recycled row opens the item it now shows, not the
                // one it was built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ArticleDetailsInfoActivity.class);
                        intent.putExtra("article_id",articleList.getArticle_id());
                        intent.putExtra("article_name",articleList.getArticle_name());
                        mContext.startActivity(intent);
                    }
                });
                break;
            // Chosen for type "1" articles with both extra logos; shows title, category, time and
            // clicks with three images but no intro text.
            case TEXT_TYPE_TWO:
                TextTypeTwoViewHolder textTypeTwoViewHolder;
                if (convertView == null){
                    textTypeTwoViewHolder = new TextTypeTwoViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_recommend_layout1,null);
                    textTypeTwoViewHolder.textTwoTitleTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_three_title);
                    textTypeTwoViewHolder.textTwoNameTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_three_name);
                    textTypeTwoViewHolder.textTwoCreateTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_three_create_time);
                    textTypeTwoViewHolder.textTwoClickTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_three_click);
                    textTypeTwoViewHolder.textTwoPhotoIv1 = (ImageView) convertView.findViewById(R.id.iv_item_recommend_thred_logo1);
                    textTypeTwoViewHolder.textTwoPhotoIv2 = (ImageView) convertView.findViewById(R.id.iv_item_recommend_thred_logo2);
                    textTypeTwoViewHolder.textTwoPhotoIv3 = (ImageView) convertView.findViewById(R.id.iv_item_recommend_thred_logo3);
                    // Images are sized once at inflate time: the display width less 15dp is split
                    // into three squares with integer division, e.g. a 1080px screen where 15dp is
                    // 45px gives 1035 / 3 = 345px per side. Recycled rows keep these sizes.
                    int width = Utils.getDisplay().getWidth() - Utils.dp2px(15);
                    // One params object is shared by all three images, so they get the same size
                    // and the same 2dp right margin.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/3,width/3);
                    params.rightMargin = Utils.dp2px(2);
                    textTypeTwoViewHolder.textTwoPhotoIv3.setLayoutParams(params);
                    textTypeTwoViewHolder.textTwoPhotoIv2.setLayoutParams(params);
                    textTypeTwoViewHolder.textTwoPhotoIv1.setLayoutParams(params);

                    convertView.setTag(textTypeTwoViewHolder);
                }else {
                    textTypeTwoViewHolder = (TextTypeTwoViewHolder) convertView.getTag();
                }
                textTypeTwoViewHolder.textTwoTitleTv.setText(articleList.getArticle_name());
                textTypeTwoViewHolder.textTwoNameTv.setText(articleList.getCat_name());
                textTypeTwoViewHolder.textTwoCreateTv.setText(articleList.getCreate_time());
                textTypeTwoViewHolder.textTwoClickTv.setText(articleList.getClick_views());
                if (!TextUtils.isEmpty(articleList.getArticle_logo1())){
                    Picasso.with(mContext).load(articleList.getArticle_logo1()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(textTypeTwoViewHolder.textTwoPhotoIv1);
                }else {
                    Picasso.with(mContext).cancelRequest(textTypeTwoViewHolder.textTwoPhotoIv1);
                    textTypeTwoViewHolder.textTwoPhotoIv1.setImageResource(R.mipmap.logo_03);
                }
                // getItemViewType only returns this type when logo2 and logo3 are both non-empty,
                // so this check and the logo3 one pass for every row bound here.
                if (!TextUtils.isEmpty(articleList.getArticle_logo2())){
                    Picasso.with(mContext).load(articleList.getArticle_logo2()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(textTypeTwoViewHolder.textTwoPhotoIv2);

                }
                if (!TextUtils.isEmpty(articleList.getArticle_logo3())){
                    Picasso.with(mContext).load(articleList.getArticle_logo3()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(textTypeTwoViewHolder.textTwoPhotoIv3);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ArticleDetailsInfoActivity.class);
                        intent.putExtra("article_id",articleList.getArticle_id());
                        intent.putExtra("article_name",articleList.getArticle_name());
                        mContext.startActivity(intent);
                    }
                });
                break;
            // Chosen for every article whose type is not "1".
            case VIDEO_TYPE:
                // Because mType is fixed, every recycled type 2 row carries the holder class that
                // this branch or the else branch expects.
                if (mType != 1){
                    VideoTypeViewHolder videoTypeViewHolder;
                    if (convertView == null){
                        videoTypeViewHolder = new VideoTypeViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_recommend_layout2,null);
                        videoTypeViewHolder.videoTitleTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_video_title);
                        videoTypeViewHolder.videoNameTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_video_name);
                        videoTypeViewHolder.videoCreateTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_video_create_time);
                        videoTypeViewHolder.videoClickTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_video_click);
                        videoTypeViewHolder.videoShareIb = (ImageButton) convertView.findViewById(R.id.ib_item_recommend_video_share);
                        videoTypeViewHolder.jcVideoPlayerStandard = (JCVideoPlayerStandard) convertView.findViewById(R.id.custom_videoplayer_standard);
                        convertView.setTag(videoTypeViewHolder);
                    }else {
                        videoTypeViewHolder = (VideoTypeViewHolder) convertView.getTag();
                    }
                    videoTypeViewHolder.videoTitleTv.setText(articleList.getArticle_name());
                    videoTypeViewHolder.videoNameTv.setText(articleList.getCat_name());
                    videoTypeViewHolder.videoCreateTv.setText(articleList.getCreate_time());
                    videoTypeViewHolder.videoClickTv.setText(articleList.getClick_views());
                    // Rows without a video URL hide the player; the VISIBLE call restores it when
                    // a recycled hidden row gets an item that has one.
                    if (!TextUtils.isEmpty(articleList.getVideo())){
                        JCVideoPlayerStandard jcVideoPlayerStandard = videoTypeViewHolder.jcVideoPlayerStandard;
                        jcVideoPlayerStandard.setVisibility(View.VISIBLE);
                        // Hands the video URL to the player in list layout with an empty title.
                        jcVideoPlayerStandard.setUp(articleList.getVideo(),JCVideoPlayer.SCREEN_LAYOUT_LIST,"");
                        // FULLSCREEN_ORIENTATION is static, so this landscape setting applies to
                        // every player in the process, not just this row.
                        JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        if (!TextUtils.isEmpty(articleList.getArticle_logo1())){
                            // The thumbnail loads with no placeholder or error image, unlike the
                            // text rows.
                            Picasso.with(mContext).load(articleList.getArticle_logo1()).into(jcVideoPlayerStandard.thumbImageView);
                        }else {
                            // Cancelling first stops a pending load for a previous item from
                            // landing in this recycled row after its thumbnail is cleared.
                            Picasso.with(mContext).cancelRequest(jcVideoPlayerStandard.thumbImageView);
                            jcVideoPlayerStandard.thumbImageView.setImageDrawable(null);
                        }
                    }else {
                        videoTypeViewHolder.jcVideoPlayerStandard.setVisibility(View.GONE);
                    }
                    // Video rows open the video details screen with the same extra keys the text
                    // rows use.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoViewDetailsActivity.class);
                            intent.putExtra("article_id",articleList.getArticle_id());
                            intent.putExtra("article_name",articleList.getArticle_name());
                            mContext.startActivity(intent);
                        }
                    });
                    // Rebound on every bind so the button shares the item the row currently shows.
                    videoTypeViewHolder.videoShareIb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareBoardConfig config = new ShareBoardConfig();
                            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                            config.setCancelButtonVisibility(true);
                            // The thumbnail comes from logo1; the link, title and description also
                            // come from the tapped item.
                            UMImage image = new UMImage(mContext,articleList.getArticle_logo1());
                            UMWeb web = new UMWeb(articleList.getShare_url());
                            web.setTitle(articleList.getArticle_name());//标题
                            web.setThumb(image);  //缩略图
                            web.setDescription(articleList.getArticle_intro());//描述
                            // The cast requires the adapter to be built with an Activity context;
                            // any other Context throws ClassCastException when the share button is
                            // tapped. The board offers six platforms and reports the outcome
                            // through umShareListener.
                            new ShareAction((Activity) mContext).withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                                    .setCallback(umShareListener)
                                    .open(config);
                        }
                    });

                }else {
                    // With mType 1 a video article reuses the single-image text layout and its
                    // holder, but a tap still goes to VideoViewDetailsActivity.
                    TextTypeOneViewHolder textTypeOneViewHolder1;
                    if (convertView == null){
                        textTypeOneViewHolder1 = new TextTypeOneViewHolder();
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_find_recommend_layout3,null);
                        textTypeOneViewHolder1.textOneTitleTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_title);
                        textTypeOneViewHolder1.textOneContentTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_content);
                        textTypeOneViewHolder1.textOneNameTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_name);
                        textTypeOneViewHolder1.textOneCreateTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_creat_time);
                        textTypeOneViewHolder1.textOneClickTv = (TextView) convertView.findViewById(R.id.tv_item_recommend_one_click);
                        textTypeOneViewHolder1.textOnePhotoIv = (ImageView) convertView.findViewById(R.id.iv_item_recommend_one_photo);
                        convertView.setTag(textTypeOneViewHolder1);
                    }else {
                        textTypeOneViewHolder1 = (TextTypeOneViewHolder) convertView.getTag();
                    }
                    textTypeOneViewHolder1.textOneTitleTv.setText(articleList.getArticle_name());
                    textTypeOneViewHolder1.textOneContentTv.setText(articleList.getArticle_intro());
                    textTypeOneViewHolder1.textOneNameTv.setText(articleList.getCat_name());
                    textTypeOneViewHolder1.textOneCreateTv.setText(articleList.getCreate_time());
                    textTypeOneViewHolder1.textOneClickTv.setText(articleList.getClick_views());
                    if (!TextUtils.isEmpty(articleList.getArticle_logo1())){
                        Picasso.with(mContext).load(articleList.getArticle_logo1()).placeholder(R.mipmap.logo_03).error(R.mipmap.logo_03).into(textTypeOneViewHolder1.textOnePhotoIv);
                    }
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, VideoViewDetailsActivity.class);
                            intent.putExtra("article_id",articleList.getArticle_id());
                            intent.putExtra("article_name",articleList.getArticle_name());
                            mContext.startActivity(intent);
                        }
                    });
                }

                break;
        }
        // Either the recycled convertView or the row just inflated, now bound to this position.
        return convertView;
    }
    /**
     * Holder for the single-image layout, used by type 0 rows and by type 2 rows when mType is 1.
     */
    class TextTypeOneViewHolder{
        TextView textOneTitleTv;
        TextView textOneContentTv;
        TextView textOneNameTv;
        TextView textOneCreateTv;
        TextView textOneClickTv;
        ImageView textOnePhotoIv;
    }
    /**
     * Holder for the three-image row, whose image sizes are fixed when it is created.
     */
    class TextTypeTwoViewHolder{
        TextView textTwoTitleTv;
        TextView textTwoNameTv;
        TextView textTwoCreateTv;
        TextView textTwoClickTv;
        ImageView textTwoPhotoIv1;
        ImageView textTwoPhotoIv2;
        ImageView textTwoPhotoIv3;
    }

    /**
     * Holder for the player row; the player is reconfigured with the item's URL on every bind.
     */
    class VideoTypeViewHolder{
        TextView videoTitleTv;
        TextView videoNameTv;
        TextView videoCreateTv;
        TextView videoClickTv;
        ImageButton videoShareIb;
        JCVideoPlayerStandard  jcVideoPlayerStandard;
    }

    /**
     * Shared by every share board this adapter opens; onStart does nothing, and the other
     * callbacks show a short toast naming the platform followed by a success, failure or cancel
     * message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(mContext,share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mContext,share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mContext,share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
