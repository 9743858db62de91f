/*
 * RecyclerView adapter that binds each SmallVideoModel into an item holding a VideoView, driven by
 * a SmallVideoController that each holder creates for itself. The item also shows an avatar, an
 * expandable title, like and share counts, a buy row, live and hot markers, an activity tag and a
 * VIP banner. The constructor reads screen ratios, the status bar height and VIP settings once,
 * and every holder and bind reuses them. Clicks go to the holder, which forwards the layout
 * position and the clicked view to the ViewOnClickListener given to setOnViewClickListener. When
 * isCenter is true, the social controls are hidden and a sold-out marker follows the item's
 * status.
 */
package com.nortatec.app.svideo.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dueeeke.videoplayer.listener.GestureListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.dueeeke.videoplayer.util.CalculateUtils;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.bean.SmallVideoVipInfoBean;
import com.nortatec.app.svideo.controller.SmallVideoController;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.listener.SmallVideoControllerListener;
import com.nortatec.app.svideo.listener.VideoPlayerStatusListener;
import com.nortatec.app.svideo.utils.DataUtils;
import com.nortatec.app.svideo.utils.DisplayUtils;
import com.nortatec.app.svideo.view.ExpandableTextView;
import com.nortatec.app.svideo.view.OnExpandableTextClickListener;
import com.nortatec.app.svideo.view.VideoLoadingView;
import com.nortatec.databus.DataBusManager;
import com.nortatec.databus.PrefKeys;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.JSONUtils;

import java.util.List;

public class SmallVideoDetailAdapter extends RecyclerView.Adapter<SmallVideoDetailAdapter.VideoHolder> {

    /**
     * Called with the holder's layout position and the tapped view, both from VideoHolder.onClick
     * and from onExpandableTextClick.
     */
    public interface ViewOnClickListener {
        void viewOnClickListener(int position, View view);
    }

    private Context context;
    private List<SmallVideoModel> videos;
    private ViewOnClickListener onClickListener;
    private VideoPlayerStatusListener videoPlayerStatusListener;
    private GestureListener gestureListener;
    private boolean isServer;//是否为店家播放
    private int statusHeight;//状态栏高度
    private double screenRatio;//屏幕高宽比
    private double ratio169;//宽高比 16:9
    private int isEnableVip;//是否显示会员标签
    /**
     * Starts from the stored USER_VIP_STATUS value and is replaced by the parsed vipInfo status
     * whenever the stored JSON parses.
     */
    private int vipStatus;
    private SmallVideoVipInfoBean vipInfo;//用户vip信息
    private boolean isCenter;//是否是个人中心
    /**
     * Only stores the flag and does not call notifyDataSetChanged, so items already bound keep
     * their old look until they are bound again.
     */
    public void setIsCeneter(boolean isCenter) {
        this.isCenter = isCenter;
    }
    /**
     * Keeps the caller's list object itself and rebinds every item; the list must not be null,
     * because getItemCount calls size on it.
     */
    public void setListAll(List<SmallVideoModel> lists) {
        this.videos = lists;
        notifyDataSetChanged();
    }
    /**
     * 构造
     */
    public SmallVideoDetailAdapter(Context context, List<SmallVideoModel> videos, boolean isServer,
                                   GestureListener gestureListener,
                                   VideoPlayerStatusListener videoPlayerStatusListener) {
        this.context = context;
        this.videos = videos;
        this.isServer = isServer;
        this.gestureListener = gestureListener;
        this.videoPlayerStatusListener = videoPlayerStatusListener;
        // Height over width of the screen, passed to CalculateUtils.div with scale 1;
        // getScreenRatio exposes it, and nothing inside this adapter reads it.
        screenRatio = CalculateUtils.div(DisplayUtils.getScreenHeight(context), DisplayUtils.getScreenWidth(context), 1);
        ratio169 = CalculateUtils.div(16d, 9d, 1);
        // Must be set here, before any holder exists, because each VideoHolder constructor sizes
        // vFlag from it.
        statusHeight = getStatusHeight();

        //获取会员配置信息
        isEnableVip = DataBusManager.getInstance().getIntData(PrefKeys.Config.IS_ENABLE_VIP, 0);
        // VIP settings are read only once, so later changes in DataBusManager are not seen by this
        // adapter.
        vipStatus = DataBusManager.getInstance().getIntData(PrefKeys.UserInfo.USER_VIP_STATUS, 0);
        String vipInfoStr = DataBusManager.getInstance().getStringData(PrefKeys.UserInfo.USER_VIP_INFO, "");
        if (!TextUtils.isEmpty(vipInfoStr)) {
            // If the stored JSON does not parse, vipInfo stays null and onBindViewHolder hides the
            // banner for every item.
            vipInfo = JSONUtils.toBean(vipInfoStr, SmallVideoVipInfoBean.class);
            if (vipInfo != null) {
                vipStatus = vipInfo.getVipStatus();
            }
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusHeight() {
        return DeviceInfoUtils.getStatusBarHeight(context);
    }

    public double getScreenRatio() {
        return screenRatio;
    }

    public double getRatio169() {
        return ratio169;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; passing parent
        // still gives the inflated root its layout params.
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.layout_sv_detail_item, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        // Any exception is logged and the rest of the bind is skipped, so the holder keeps
        // whatever the previous item left in the views not yet reached.
        try {
            SmallVideoModel data = videos.get(position);
            // A null entry returns at once, leaving every view as the previous item bound it.
            if (data == null) return;
            //是否显示会员标签
            if (isEnableVip == 1 && context != null && vipInfo != null && !TextUtils.isEmpty(vipInfo.getBanner())) {
                holder.ivVipBar.setVisibility(View.VISIBLE);
                Glide.with(context).load(vipInfo.getBanner()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.ivVipBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target after the banner is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.ivVipBar);
            } else {
                holder.ivVipBar.setVisibility(View.GONE);
            }

            //player
            setPlayer(holder, data);
            //头像
            if (data.getStoreInfo() != null && data.getStoreInfo().getHeadPortraits() != null) {
                Glide.with(context).load(data.getStoreInfo().getHeadPortraits())
                        .placeholder(R.drawable.sv_home_grayscale1).error(R.drawable.sv_home_grayscale1).into(holder.ivAvatar);
            } else {
                Glide.with(context).load(R.drawable.sv_home_grayscale1).into(holder.ivAvatar);
            }

            // A null type matches no case. Types other than the two handled keep the buy-row and
            // title settings from the holder's previous item.
            switch (String.valueOf(data.getType())) {
                // For "business", the buy row is hidden and the title view acts as its own click
                // listener, so tapping the tip does not reach onClickListener.
                case "business":
                    holder.llBuy.setVisibility(View.GONE);
                    holder.tvTitle.setExpandText("收起");
                    holder.tvTitle.setFoldText("展开");
                    holder.tvTitle.setAlwaysShowTip(false);
                    holder.tvTitle.setOnExpandableTextClickListener(holder.tvTitle);
                    break;
                // For "commodity", the tip stays visible and title taps go to the holder, which
                // forwards them to onClickListener.
                case "commodity":
                    holder.llBuy.setVisibility(View.VISIBLE);
                    holder.tvTitle.setExpandText("了解详情");
                    holder.tvTitle.setFoldText("了解详情");
                    holder.tvTitle.setAlwaysShowTip(true);
                    holder.tvTitle.setOnExpandableTextClickListener(holder);
                    // The buy button shows only outside isCenter mode and only when the status is
                    // not "deracinate".
                    if(!isCenter){
                        //下架
                        if("deracinate".equals(data.getStatus())){
                            holder.tvBuy.setVisibility(View.GONE);
                        }else{
                            holder.tvBuy.setVisibility(View.VISIBLE);
                        }
                    }else{
                        holder.tvBuy.setVisibility(View.GONE);
                    }
                    //价格
                    if (data.getGoodsInfo() != null) {
                        // The price is set only when goods info exists; otherwise tvPrice keeps
                        // the text from the holder's previous item.
                        holder.tvPrice.setText(context.getString(R.string.svideo_detail_price, data.getGoodsInfo().getPrice()));
                    }

                    break;
            }
            //直播、热门
            holder.tvLiving.setVisibility("0".equals(data.getLive()) ? View.GONE : View.VISIBLE);
            holder.ivLiving.setVisibility("0".equals(data.getLive()) ? View.GONE : View.VISIBLE);
            holder.ivHot.setVisibility(data.isHot() ? View.VISIBLE : View.GONE);
            //描述
            if (data.getTitle() != null) {
                holder.tvTitle.setText(data.getTitle());
            }
            // 发现收藏/点赞按钮
            holder.ivDetailLike.setImageResource(data.isCollect() ? R.drawable.video_like_animate : R.drawable.small_video_com_collect);
            // Stores the Boolean collect state on the view itself, so whoever receives this view
            // from a click also gets the state.
            holder.ivDetailLike.setTag(data.isCollect()); //收藏参数
            //点赞、分享
            if (data.getStatisticsInfo() != null) {
                // Counts are formatted by DataUtils.numToString; missing statistics show "0" for
                // both counts.
                holder.tvLikeNum.setText(DataUtils.numToString(data.getStatisticsInfo().getLikeNum()));
                holder.tvShareNum.setText(DataUtils.numToString(data.getStatisticsInfo().getShareNum()));
            } else {
                holder.tvLikeNum.setText(String.valueOf(0));
                holder.tvShareNum.setText(String.valueOf(0));
            }
            //客服
            holder.tvService.setVisibility(isServer ? View.GONE : View.VISIBLE);
            //个人中心
            if(isCenter){
                // None of these views is made visible again when isCenter is false, so in that
                // mode their visibility comes from the layout.
                if(data.getStatus()!=null&&"deracinate".equals(data.getStatus())){
                    holder.ivSoldOut.setVisibility(View.VISIBLE);
                    //下架中显示文字
                    holder.tvSoldOut.setVisibility(View.VISIBLE);
                }else{
                    holder.ivSoldOut.setVisibility(View.GONE);
                    //不显示文字
                    holder.tvSoldOut.setVisibility(View.GONE);
                }
                //为自己的短视频
                holder.rlAvatar.setVisibility(View.GONE);//隐藏头像
                holder.ivDetailLike.setVisibility(View.GONE); //隐藏点赞
                holder.tvLikeNum.setVisibility(View.GONE); //隐藏点赞数
                // Turns off double-tap on this holder's controller along with the hidden like
                // views.
                holder.mSmallVideoController.setCanDoubleTap(false); //双击不执行点赞事件
                holder.tvShareNum.setVisibility(View.GONE); //隐藏分享数
                holder.ivShare.setVisibility(View.GONE);
                //客服
                holder.tvService.setVisibility(View.GONE);
            }
            //活动标签
            if (isCenter || !data.isParticipationActivity()) {
                holder.tvBargain.setVisibility(View.GONE);
            } else {
                if (data.getActivityInfo() != null) {
                    // Without activity info the tag is still shown, keeping whatever text it had
                    // before.
                    holder.tvBargain.setText(data.getActivityInfo().getActivityName());
                }
                holder.tvBargain.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("SmallVideoDetailAdapter", "onBindViewHolder error", e);
        }
    }

    /**
     * Sets the URL and looping, then makes the controller's thumb show the goods logo as a bitmap
     * with a black placeholder.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPlayer(VideoHolder holder, SmallVideoModel data) {
        holder.videoView.setUrl(data.getUrl());
        holder.videoView.setLooping(true);
        // Any parse failure, including a missing specification object, is caught and printed, so
        // binding carries on.
        try {
            int width = Integer.parseInt(data.getSpecificationInfo().getWidth());
            int height = Integer.parseInt(data.getSpecificationInfo().getHeight());

        } catch (Exception e) {
            e.printStackTrace();
        }
        SmallVideoController controller = holder.mSmallVideoController;
        // The gradient background on the bottom area is applied only when the controller exposes a
        // thumb view.
        if (controller != null && controller.getThumb() != null) {
            controller.getThumb().setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.rlBottom.setBackground(context.getResources().getDrawable(R.drawable.sv_shape_gradient));
            Glide.with(context)
                    .asBitmap()
                    .load(data.getGoodsLogo())
                    .placeholder(R.color.sv_black)
                    .into(holder.mSmallVideoController.getThumb());
        }
    }

    /**
     * Applies the scale type only when the view is not null.
     */
    private void setImageViewScaleType(ImageView imageView, ImageView.ScaleType scaleType) {
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    /**
     * Changes visibility only when the view is not null.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public int getItemCount() {
        // Size of the list currently held; it tracks setListAll, which replaces the list.
        return videos.size();
    }


    /**
     * Returns the adapter's own list object, so any change made through it must be followed by a
     * notify call.
     */
    public List<SmallVideoModel> getVideos() {
        return videos;
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnViewClickListener(ViewOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Inner class, so it reads the adapter's context, statusHeight, isEnableVip and listeners;
     * each holder owns one controller attached to its own VideoView.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements SmallVideoControllerListener, View.OnClickListener, OnExpandableTextClickListener {
        public VideoView videoView;//视频
        private ImageView ivAvatar;//头像
        public ImageView ivDetailLike;//点赞
        private TextView tvLikeNum;//点赞数量
        private ImageView ivShare;//分享
        private TextView tvShareNum;//分享数量
        public ExpandableTextView tvTitle;//标题
        private TextView tvPrice;//价格
        private ImageView ivHot;//热门标签
        private View vFlag;//状态栏占位
        private ImageView ivLiving;
        private TextView tvLiving;
        public RelativeLayout rlBottom;
        private TextView tvBuy;//购买
        private SmallVideoController mSmallVideoController;
        private FrameLayout frameLayout;
        private ImageView ivSoldOut;//下架图标
        private TextView tvSoldOut;//下架文字
        private RelativeLayout rlAvatar;//头像区域
        private LinearLayout llBuy;//商品连接详情
        private TextView tvService;//客服按钮
        private VideoLoadingView videoLoadingView;//加载中
        private ProgressBar progressBar;//进度条
        public ImageView ivRest;//出错按钮
        public TextView tvReset;//点击刷新
        private TextView tvBargain;//砍价
        private ImageView ivVipBar;//会员横栏
        private Animation likeAnim;//点赞动画

        VideoHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.cache_video_view);
            ivAvatar = view.findViewById(R.id.iv_sv_detail_avatar);
            ivDetailLike = view.findViewById(R.id.iv_sv_detail_like);
            tvLikeNum = view.findViewById(R.id.tv_sv_detail_like_num);
            ivShare = view.findViewById(R.id.iv_sv_detail_share);
            tvShareNum = view.findViewById(R.id.tv_sv_detail_share_num);
            tvTitle = view.findViewById(R.id.tv_sv_detail_title);
            tvPrice = view.findViewById(R.id.tv_sv_detail_price);
            ivHot = view.findViewById(R.id.iv_sv_detail_hot);
            vFlag = view.findViewById(R.id.v_flag);
            ivLiving = view.findViewById(R.id.iv_sv_detail_living);
            tvLiving = view.findViewById(R.id.tv_sv_detail_living);
            rlBottom = view.findViewById(R.id.rl_sv_detail_bottom);
            tvBuy = view.findViewById(R.id.tv_sv_detail_buy);
            frameLayout = view.findViewById(R.id.container);
            ivSoldOut = view.findViewById(R.id.iv_sv_detail_sold_out);
            tvSoldOut = view.findViewById(R.id.tv_sv_detail_sold_out);
            rlAvatar = view.findViewById(R.id.rl_sv_avatar);
            llBuy = view.findViewById(R.id.ll_sv_buy);
            tvService = view.findViewById(R.id.tv_sv_detail_service);
            videoLoadingView = view.findViewById(R.id.vlv_sv_detail);
            progressBar = view.findViewById(R.id.pb_sv_detail);
            ivRest = view.findViewById(R.id.iv_sv_detail_reset);
            tvReset = view.findViewById(R.id.tv_sv_detail_restore);
            tvBargain = view.findViewById(R.id.tv_sv_detail_bargain);
            ivVipBar = view.findViewById(R.id.iv_vip_bar);
            initClick();
            //设置flag 的高度为statusbar的高度
            ViewGroup.LayoutParams layoutParams = vFlag.getLayoutParams();
            // Gives the placeholder view the status bar height, which the adapter constructor read
            // once.
            layoutParams.height = statusHeight;
            vFlag.setLayoutParams(layoutParams);
            //允许移动网络播放
            VideoViewManager.instance().setPlayOnMobileNetwork(true);
            //controller
            mSmallVideoController = new SmallVideoController(context);
            mSmallVideoController.setProgressBar(progressBar);
            mSmallVideoController.setVlLoading(videoLoadingView);
            mSmallVideoController.setSmallVideoControllerListener(this);
            mSmallVideoController.setVideoPlayerStatusListener(videoPlayerStatusListener);
            mSmallVideoController.setGestureListener(gestureListener);
            videoView.setVideoController(mSmallVideoController);
            //点赞动画
            likeAnim = AnimationUtils.loadAnimation(context, R.anim.sv_anim_like);
        }

        /**
         * 初始化点击事件
         */
        private void initClick() {
            tvBargain.setOnClickListener(this);
            ivSoldOut.setOnClickListener(this);
            ivLiving.setOnClickListener(this);
            ivAvatar.setOnClickListener(this);//头像
            ivShare.setOnClickListener(this);//分享
            ivDetailLike.setOnClickListener(this);//点赞

            tvLiving.setOnClickListener(this);
            tvBuy.setOnClickListener(this);//立即购买
            rlBottom.setOnClickListener(this);
            tvService.setOnClickListener(this);//客服
            ivRest.setOnClickListener(this);//刷新
            // Only when VIP is enabled at construction does the banner get a click listener.
            if (isEnableVip == 1) {
                ivVipBar.setOnClickListener(this);//会员
            }
        }

        /**
         * 隐藏底部区域
         */
        @Override
        public void show() {
            // When the controller calls show, the bottom area slides out and becomes INVISIBLE,
            // which keeps its layout space.
            rlBottom.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sv_bottom_out));
            rlBottom.setVisibility(View.INVISIBLE);
        }

        @Override
        public void hide() {
            // Made visible first so the slide-in animation runs on a drawn view.
            rlBottom.setVisibility(View.VISIBLE);
            rlBottom.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sv_bottom_in));
        }

        /**
         * view的点击接口
         */
        @Override
        public void onClick(View view) {
            // Every click first calls the controller's hide; a like tap also plays the icon
            // animation and the controller's like animator before forwarding.
            mSmallVideoController.hide();
            if (view.getId() == R.id.iv_sv_detail_like) {
                ivDetailLike.startAnimation(likeAnim);
                mSmallVideoController.showDoLikeAnimator();
            }
            if (onClickListener != null) {
                // The layout position can differ from the adapter position while updates are still
                // pending.
                onClickListener.viewOnClickListener(getLayoutPosition(), view);
            }
        }

        @Override
        public void onExpandableTextClick(View view) {
            if (onClickListener != null) {
                onClickListener.viewOnClickListener(getLayoutPosition(), view);
            }
        }
    }
}
