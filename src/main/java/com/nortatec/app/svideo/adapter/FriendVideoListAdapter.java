/*
 * Binds a list of FriendVideoModel items to video rows in a RecyclerView. Each holder owns a
 * VideoView driven by a SmallVideoController, and onBindViewHolder fills in the video URL,
 * thumbnail, avatar, a title led by a clickable topic tag, and the like, share and comment counts.
 * The constructor computes the screen ratio, a 16:9 ratio and the status bar height once, and
 * every holder reuses them. Taps on the row's buttons all pass through VideoHolder.onClick, which
 * forwards the row position and the tapped view to the ViewOnClickListener registered through
 * setOnViewClickListener.
 */
package com.nortatec.app.svideo.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dueeeke.videoplayer.listener.GestureListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.dueeeke.videoplayer.util.CalculateUtils;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.controller.SmallVideoController;
import com.nortatec.app.svideo.http.model.friend.FriendVideoModel;
import com.nortatec.app.svideo.listener.SmallVideoControllerListener;
import com.nortatec.app.svideo.listener.VideoPlayerStatusListener;
import com.nortatec.app.svideo.utils.DataUtils;
import com.nortatec.app.svideo.utils.DisplayUtils;
import com.nortatec.app.svideo.view.ExpandableTextView;
import com.nortatec.app.svideo.view.VideoLoadingView;
import com.nortatec.databus.DataBusManager;
import com.nortatec.lib.basekit.DeviceInfoUtils;
import com.nortatec.lib.basekit.EncodeUtils;
import com.nortatec.lib.router.ARouterUtils;

import java.util.List;

public class FriendVideoListAdapter extends RecyclerView.Adapter<FriendVideoListAdapter.VideoHolder> {

    private Context context;

    /**
     * Holds the caller's list reference directly, so changes the caller makes are seen on the next
     * bind or count.
     */
    private List<FriendVideoModel> videos;

    private ViewOnClickListener onClickListener;

    private double screenRatio;

    private double ratio169;

    private int statusHeight;

    private VideoPlayerStatusListener videoPlayerStatusListener;

    private GestureListener gestureListener;

    public FriendVideoListAdapter(Context context, List<FriendVideoModel> videos, GestureListener gestureListener,VideoPlayerStatusListener videoPlayerStatusListener) {
        this.context = context;
        this.videos = videos;
        this.gestureListener = gestureListener;
        this.videoPlayerStatusListener = videoPlayerStatusListener;
        // Height divided by width, passed through the library's division with a scale argument of
        // 1; a 1920x1080 screen gives roughly 1.78 before that scale is applied.
        this.screenRatio = CalculateUtils.div(DisplayUtils.getScreenHeight(context), DisplayUtils.getScreenWidth(context),1);
        // Fixed 16:9 value, about 1.78, exposed through getRatio169 so callers can compare it with
        // getScreenRatio.
        this.ratio169 = CalculateUtils.div(16.0, 9.0, 1);
        this.statusHeight = getStatusHeight();

    }

    public List<FriendVideoModel> getVideos(){
        return videos;
    }

    /**
     * Swaps in a new list and forces a full rebind of every visible row, since no per-item change
     * notifications are sent.
     */
    public void setListAll(List<FriendVideoModel> videos){
        this.videos = videos;
        notifyDataSetChanged();
    }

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
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VideoHolder(LayoutInflater.from(context).inflate(R.layout.layout_friend_video_item, viewGroup, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final VideoHolder holder, final int position) {
        // Any exception thrown while binding is logged and swallowed, so a failing item leaves the
        // recycled row showing what it had before.
        try{
            final FriendVideoModel videoBean = videos.get(position);
            // A null entry skips the whole bind, and a recycled holder then keeps the previous
            // item's player and texts.
            if (videoBean == null){
                return;
            }
            setPlayer(holder,videoBean);
            //头像
            if (videoBean.getAuthor() != null && !TextUtils.isEmpty(videoBean.getAuthor().getAvatar())){
                Glide.with(context).load(videoBean.getAuthor().getAvatar()).placeholder(R.drawable.sv_home_grayscale1).error(R.drawable.sv_home_grayscale1).into(holder.ivAvatar);
            }

            // The intro is preferred, then the title, then an empty string when neither is set.
            String title = TextUtils.isEmpty(videoBean.getIntro()) ? (TextUtils.isEmpty(videoBean.getTitle()) ? "" : videoBean.getTitle()) : videoBean.getIntro();
            String topicName = videoBean.getTopicName();
            // A topic longer than ten characters is cut and marked, so "ABCDEFGHIJKLMN" becomes
            // "#ABCDEFGHIJ...#". An empty topic stays empty, and a null one becomes "".
            if (!TextUtils.isEmpty(topicName)){
                if (topicName.length() > 10){
                    topicName = topicName.substring(0,10) + "...";
                }
                topicName = "#" + topicName + "#";
            }else if (topicName == null){
                topicName = "";
            }
            // The space is always added, so without a topic the text starts with a single space.
            String tempTitle = topicName + " " + title;
            SpannableString spannableString = new SpannableString(tempTitle);
            // tempTitle begins with topicName, so start is always 0 and the span covers exactly
            // the tag.
            int start = tempTitle.indexOf(topicName);
            int end = start + topicName.length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Builds the route by appending the URL-encoded path
                    // "topic/<id>?isShowTitle=false" to the string stored under key_store_bbs_url.
                    // When no value is stored, that string is an empty default.
                    ARouterUtils.build(view.getContext(), DataBusManager.getInstance().getStringData("key_store_bbs_url","")+EncodeUtils.encodeUrl("topic/"+videoBean.getTopic()+"?isShowTitle=false"));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Colours the tag and removes the default underline that ClickableSpan draws.
                    ds.setColor(ContextCompat.getColor(holder.tvTitle.getContext(),R.color.sv_friend_video_detail_topic));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvTitle.setText(spannableString);
            // Without a LinkMovementMethod the ClickableSpan never receives taps. The transparent
            // highlight stops a coloured box from flashing on press.
            holder.tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvTitle.setHighlightColor(Color.TRANSPARENT);


            boolean isCollect = videoBean.isCollected();
            // The tag records the collected state as a Boolean next to the icon, so click handlers
            // can read the current state from the view.
            holder.ivDetailLike.setImageResource(isCollect ? R.drawable.video_like_animate : R.drawable.small_video_com_collect);
            holder.ivDetailLike.setTag(isCollect);
            holder.tvLikeNum.setText(DataUtils.numToString(videoBean.getCollectNumber()));
            //分享数
            holder.tvShareNum.setText(DataUtils.numToString(videoBean.getShareNumber()));
            //评论
            holder.tvCommentNum.setText(DataUtils.numToString(videoBean.getCommentNumber()));
        }catch (Exception ex){
            Log.e("SmallVideoDetailAdapter",ex.getMessage());
        }
    }

    /**
     * Sets the source and looping on the row's player, then shows the thumbnail letterboxed with
     * FIT_CENTER over a black placeholder. It only does so when the controller exposes a thumb
     * view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPlayer(VideoHolder holder, FriendVideoModel videoBean) {
        holder.videoView.setUrl(videoBean.getVideoUri());
        holder.videoView.setLooping(true);
        videoBean.getVideoWidth();
        videoBean.getVideoHeight();

        if (holder.mSmallVideoController != null && holder.mSmallVideoController.getThumb() != null){
            holder.mSmallVideoController.getThumb().setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.rlBottom.setBackground(context.getResources().getDrawable(R.drawable.sv_shape_gradient));
            Glide.with(context).asBitmap().load(videoBean.getThumb()).placeholder(R.color.sv_black).into(holder.mSmallVideoController.getThumb());
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size of whichever list was last passed in through the constructor or
        // setListAll.
        return videos.size();
    }

    public void setOnViewClickListener(ViewOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * An inner class, so each holder reads the adapter's context, statusHeight, listeners and
     * current onClickListener directly.
     */
    public class VideoHolder extends RecyclerView.ViewHolder implements SmallVideoControllerListener,View.OnClickListener {
        public VideoView videoView;
        private ImageView ivAvatar,ivShare,ivSoldOut,ivLiving,ivComment;
        public ImageView ivDetailLike;
        public ImageView ivRest;
        private TextView tvLikeNum,tvShareNum,tvLiving;
        public ExpandableTextView tvTitle;
        private View vFlag;
        public RelativeLayout rlBottom;
        private VideoLoadingView videoLoadingView;
        private ProgressBar progressBar;
        public TextView tvReset;
        private TextView tvBargain,tvCommentNum;
        private SmallVideoController mSmallVideoController;
        private Animation likeAnim;

        /**
         * Looks up the views and wires the click handlers. It then sizes the status-bar spacer and
         * attaches a new SmallVideoController to this row's VideoView.
         */
        VideoHolder(View itemView) {
            super(itemView);
            this.videoView = itemView.findViewById(R.id.cache_video_view);
            //头像
            this.ivAvatar = itemView.findViewById(R.id.iv_sv_detail_avatar);
            //喜欢
            this.ivDetailLike = itemView.findViewById(R.id.iv_sv_detail_like);
            this.tvLikeNum = itemView.findViewById(R.id.tv_sv_detail_like_num);
            //分享
            this.ivShare = itemView.findViewById(R.id.iv_sv_detail_share);
            this.tvShareNum = itemView.findViewById(R.id.tv_sv_detail_share_num);
            //标题
            this.tvTitle = itemView.findViewById(R.id.tv_sv_detail_title);
            //状态栏高度
            this.vFlag = itemView.findViewById(R.id.v_flag);
            this.ivLiving = itemView.findViewById(R.id.iv_sv_detail_living);
            this.tvLiving = itemView.findViewById(R.id.tv_sv_detail_living);
            this.rlBottom = itemView.findViewById(R.id.rl_sv_detail_bottom);
            this.ivSoldOut = itemView.findViewById(R.id.iv_sv_detail_sold_out);
            this.videoLoadingView = itemView.findViewById(R.id.vlv_sv_detail);
            this.progressBar = itemView.findViewById(R.id.pb_sv_detail);
            this.ivRest = itemView.findViewById(R.id.iv_sv_detail_reset);
            this.tvReset = itemView.findViewById(R.id.tv_sv_detail_restore);
            this.tvBargain = itemView.findViewById(R.id.tv_sv_detail_bargain);
            this.ivComment = itemView.findViewById(R.id.iv_sv_comment);
            this.tvCommentNum = itemView.findViewById(R.id.tv_sv_comment_num);

            initClick();

            // Gives the spacer the status bar height measured in the adapter constructor, so the
            // row content starts below the status bar.
            ViewGroup.LayoutParams layoutParams = vFlag.getLayoutParams();
            layoutParams.height = statusHeight;
            vFlag.setLayoutParams(layoutParams);

            // Sets a global player-manager flag that allows playback on mobile data, and it is
            // reapplied each time a holder is created.
            VideoViewManager.instance().setPlayOnMobileNetwork(true);

            // Each holder gets its own controller, which shares the adapter-level status and
            // gesture listeners and reports show and hide calls back to this holder.
            mSmallVideoController = new SmallVideoController(context);
            mSmallVideoController.setProgressBar(progressBar);
            mSmallVideoController.setVlLoading(videoLoadingView);
            mSmallVideoController.setSmallVideoControllerListener(this);
            mSmallVideoController.setVideoPlayerStatusListener(videoPlayerStatusListener);
            mSmallVideoController.setGestureListener(gestureListener);
            videoView.setVideoController(mSmallVideoController);
            // Loaded once per holder and restarted on every like tap, so no animation is inflated
            // per click.
            likeAnim = AnimationUtils.loadAnimation(context, R.anim.sv_anim_like);
        }

        /**
         * Routes all eleven tappable views to this holder's onClick, so the listener tells them
         * apart only by view id.
         */
        private void initClick() {
            tvBargain.setOnClickListener(this);
            ivSoldOut.setOnClickListener(this);
            ivLiving.setOnClickListener(this);
            ivAvatar.setOnClickListener(this);
            ivShare.setOnClickListener(this);
            ivDetailLike.setOnClickListener(this);
            tvLiving.setOnClickListener(this);
            rlBottom.setOnClickListener(this);
            ivRest.setOnClickListener(this);
            ivComment.setOnClickListener(this);
            tvCommentNum.setOnClickListener(this);
        }

        @Override
        public void show() {
            rlBottom.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sv_bottom_out));
            rlBottom.setVisibility(View.INVISIBLE);
        }

        @Override
        public void hide() {
            rlBottom.setVisibility(View.VISIBLE);
            rlBottom.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sv_bottom_in));
        }

        @Override
        public void onClick(View v) {
            // The controller is hidden before every tap is handled. A like tap also gets the icon
            // animation and the controller's like animator before the tap is forwarded.
            mSmallVideoController.hide();
            if (v.getId() == R.id.iv_sv_detail_like){
                ivDetailLike.startAnimation(likeAnim);
                mSmallVideoController.showDoLikeAnimator();
            }
            if (onClickListener != null){
                // getLayoutPosition gives the position as currently laid out, which can differ
                // from the adapter position while updates are pending.
                onClickListener.viewOnClickListener(getLayoutPosition(),v);
            }
        }
    }

    /**
     * Receives the row position and the tapped view, and the caller decides the action from the
     * view's id.
     */
    public interface ViewOnClickListener{
        void viewOnClickListener(int position,View v);
    }

}
