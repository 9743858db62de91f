/*
 * Adapts a list of small-video models to a two-column grid of rounded cards. Each card's cover
 * height follows the video's height-to-width ratio, and the card shows badges for live, hot,
 * review and linked-goods status, plus like and view counts. In check mode, taps toggle each
 * card's checkbox and add the model to or remove it from a shared selection list. Every selection
 * change goes to the optional Handler as a HANDLER_SEND_CHECKED_ALL message, whose obj is either
 * the bare list (select-all) or a Map keyed by the two public constants (single toggles).
 */
package com.nortatec.app.svideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.fragment.SmallVideoPersonFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.utils.DataUtils;
import com.nortatec.app.svideo.utils.DisplayUtils;
import com.nortatec.app.svideo.utils.ImageUtils;
import com.nortatec.app.svideo.view.CircleImageView;
import com.nortatec.app.svideo.view.SmoothCheckBox;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小视频列表
 */
public class SmallVideoListAdapter extends RecyclerView.Adapter<SmallVideoListAdapter.SmallVideoListViewHolder> {
    /**
     * Nullable at every resource lookup below; the color and drawable helpers skip their work when
     * it is null.
     */
    private Context context;


    private List<SmallVideoModel> dataList;
    private MyOnItemClickListener myOnItemClickListener;
    private MyOnLongClickListener myOnLongClickListener;
    /**
     * Pixel width of one column, fixed at construction; for example a 1080 px screen at density 3
     * gives (1080 - 60) / 2 = 510.
     */
    private int itemWidth;
    // 是否显示checkBox
    private boolean isShowCheck;

    /**
     * Map key under which setCheckedStatus sends the live selection list to the Handler.
     */
    public static final String SV_LIST_SELECT_DATA = "selectList";
    /**
     * Map key for a Boolean that is true when the selection size equals the data size, which lets
     * the receiver update its select-all control.
     */
    public static final String SV_LIST_CHECKED_STATUS = "isChecked";
    /**
     * Created lazily by setCheckedAll, setShowCheck or a tap in check mode; until then
     * setCheckedStatus records nothing. The same instance is handed to the Handler, so the
     * receiver sees later changes.
     */
    private List<SmallVideoModel> selectList;
    /**
     * Receives every selection-change message; when it is null, selection still changes but nobody
     * is told.
     */
    private Handler mHandler;
    // 类型 0全部（普通显示） 1 全部（显示管理状态）
    private int type;
    /**
     * Compared against two fixed tab captions in setVideoStatus to hide the review badge or the
     * view count.
     */
    private String tabTitle;

    /**
     * Column width is the screen width minus 20 dp of gutters, split into two equal columns.
     */
    public SmallVideoListAdapter(Context context) {
        this.context = context;
        itemWidth = (DisplayUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 20)) / 2;
        dataList = new ArrayList<>();
    }

    /**
     * Stores the caller's list by reference, so deleteList later removes items from that same
     * list.
     */
    public void setListAll(List<SmallVideoModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Has to be set before selections change; messages are only sent while it is non-null.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * Read at bind and click time; set it before the list is shown, because only the next rebind
     * picks up a change.
     */
    public void setItemType(int type) {
        this.type = type;
    }

    /**
     * Stored without a refresh, so it also takes effect on the next bind.
     */
    public void setTitle(String summary) {
        this.tabTitle = summary;
    }

    /**
     * 删除选中的item
     */
    public void deleteList() {
        // Two paths: when every item is selected, one clear and a full refresh; otherwise one
        // removal per model. Each notifyItemRemoved gets the index found just before that model is
        // removed. Example: with A, B and C, selecting A and C removes A at 0 (leaving B, C), then
        // C at 1.
        if (selectList != null && dataList != null) {
            if (selectList.size() == dataList.size()) {
                dataList.clear();
                notifyDataSetChanged();
            } else {
                for (SmallVideoModel model : selectList) {
                    int i = dataList.indexOf(model);
                    dataList.remove(model);
                    notifyItemRemoved(i);
                }
            }
            // Emptied after deletion so the removed models are not kept as selected.
            selectList.clear();
        }
    }

    /**
     * 全选
     *
     * @param isAllChecked 是否全选
     */
    public void setCheckedAll(boolean isAllChecked) {
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        // Rebuilt from scratch so a second select-all cannot add duplicates, and so deselect-all
        // ends with an empty list.
        selectList.clear();
        if (isAllChecked) {
            selectList.addAll(dataList);
        }
        // The model flags are what onBindViewHolder reads back into each checkbox on the refresh
        // below.
        for (SmallVideoModel model : dataList) {
            model.setChecked(isAllChecked);
        }
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            // Here obj is the list itself, unlike the Map that single toggles send under the same
            // message code.
            message.obj = selectList;
            message.what = SmallVideoPersonFragment.HANDLER_SEND_CHECKED_ALL;
            mHandler.sendMessage(message);
        }
        notifyDataSetChanged();

    }

    /**
     * 显示checkBox
     */
    public void setShowCheck(boolean isShowCheck) {
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        this.isShowCheck = isShowCheck;
        // Leaving check mode with selections goes through setCheckedAll(false), which clears
        // selection, tells the Handler and refreshes, so the early return avoids a second refresh.
        if (!isShowCheck && selectList.size() > 0) {
            setCheckedAll(false);
            return;
        }
        notifyDataSetChanged();

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    public SmallVideoListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_small_video_list_item, parent, false);
        return new SmallVideoListViewHolder(itemView);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(@NonNull final SmallVideoListViewHolder holder, int position) {
        SmallVideoModel model = dataList.get(position);
        // Cover defaults to a square; it becomes taller or shorter only when both size strings
        // parse and give a finite ratio.
        int width = itemWidth;
        int height = width;
        try {
            if (dataList.get(position).getSpecificationInfo() != null) {
                // Example: height "1280" over width "720" gives about 1.778, so a 510 px column
                // gets a (int)(510 * 1.778) = 906 px cover. A width of "0" gives an infinite or
                // NaN ratio, and a non-numeric string throws; both fall back to the square.
                double ratio = Double.parseDouble(dataList.get(position).getSpecificationInfo().getHeight()) / Double.parseDouble(dataList.get(position).getSpecificationInfo().getWidth());
                height = Double.isInfinite(ratio) || Double.isNaN(ratio) ? width : (int) (((double) itemWidth) * ratio);
            }
        } catch (Exception e) {
            height = width;
        }

        // Glide is asked for exactly the computed size, and the view's layout height is set to
        // match below, so the cell keeps its height while the image loads.
        Glide.with(context)
                .load(ImageUtils.verImageUrl(model.getGoodsLogo()))
                .error(R.drawable.sv_home_grayscale1)
                .placeholder(R.drawable.sv_home_grayscale1)
                .override(width, height)
                .into(holder.imageView);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.height = height;
        holder.imageView.setLayoutParams(layoutParams);
        // Only the exact string "0" hides the live animation; null or any other value shows it.
        boolean isNoLiving = "0".equals(model.getLive());
        holder.lavLiving.setVisibility(isNoLiving ? View.GONE : View.VISIBLE);
        holder.ivHot.setVisibility(model.isHot() ? View.VISIBLE : View.GONE);
        holder.tvTitle.setText(model.getTitle());
        holder.tvName.setVisibility(View.GONE);
        // Switching on a String throws if getType is null. For types other than these two, tvPrice
        // keeps whatever state a recycled view last had.
        switch (model.getType()) {
            case "business":
                holder.tvPrice.setVisibility(View.INVISIBLE);
                break;
            case "commodity":
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText(context.getString(R.string.svideo_detail_price, model.getGoodsInfo().getPrice()));
                break;
        }
        // Runs before the view-count fade logic below, because in managed mode it may set the view
        // count's visibility first.
        setVideoStatus(holder, model);
        if (model.getSpecificationInfo() != null) {
            try {
                // Duration text is only set for non-empty numeric values. Strings longer than
                // three characters are parsed as long, shorter ones as int. A parse failure still
                // leaves "00:00".
                if (!TextUtils.isEmpty(model.getSpecificationInfo().getDuration()) && DataUtils.isNumeric(model.getSpecificationInfo().getDuration())) {
                    String s = "00:00";
                    try {
                        if (model.getSpecificationInfo().getDuration().length() > 3) {
                            s = DataUtils.timeParse(Long.parseLong(model.getSpecificationInfo().getDuration()));
                        } else {
                            s = DataUtils.timeParse(Integer.parseInt(model.getSpecificationInfo().getDuration()));
                        }
                    } catch (Exception ignored) {
                    }
                    holder.tvTime.setText(s);
                }
                // Counts share the outer try, so a null statistics object silently leaves both
                // counts as they were on the recycled view.
                holder.tvLike.setText(DataUtils.numToString(model.getStatisticsInfo().getLikeNum()));
                holder.tvViewCount.setText(context.getString(R.string.svideo_list_view_num, DataUtils.numToString(model.getStatisticsInfo().getAttentionNum())));
            } catch (Exception ignored) {
            }
        }
        // Collected items get the filled icon and the highlight color. The drawable is reapplied
        // on each bind because the holder only set the uncollected icon once.
        if (model.isCollect()) {
            setTextDrawableLeft(holder.tvLike, 14, 14, R.drawable.video_list_collected);
            if (null != context) {
                holder.tvLike.setTextColor(context.getResources().getColor(R.color.sv_intensify));
            }
        } else {
            setTextDrawableLeft(holder.tvLike, 14, 14, R.drawable.video_list_collect);
            if (null != context) {
                holder.tvLike.setTextColor(context.getResources().getColor(R.color.sv_text_color4));
            }
        }
        // The view count's visibility, possibly just set by setVideoStatus, decides whether a fade
        // is played when check mode changes. In plain mode (type 0) the view count is always restored.
        int visibleFlag = holder.tvViewCount.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
        if (isShowCheck) {
            if (visibleFlag == View.VISIBLE) {
                holder.tvViewCount.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sv_fade_out));
                holder.tvViewCount.setVisibility(View.GONE);
            }
            holder.scbVideoItem.setVisibility(View.VISIBLE);
            holder.scbVideoItem.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sv_fade_in));
        } else {
            holder.scbVideoItem.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sv_fade_out));
            holder.scbVideoItem.setVisibility(View.GONE);
            // Outside managed mode the view count is always brought back; in managed mode it
            // returns only if setVideoStatus left it visible for this bind.
            if (type == 0 || visibleFlag == View.VISIBLE) {
                if (holder.tvViewCount.getVisibility() == View.GONE) {
                    holder.tvViewCount.setVisibility(View.VISIBLE);
                    holder.tvViewCount.startAnimation(AnimationUtils.loadAnimation(context, R.anim.sv_fade_in));
                }
            }
        }
        // Restores the checkbox from the model, since recycled holders keep the previous item's
        // check state.
        holder.scbVideoItem.checked(model.isChecked());
        // 是否参与活动
        if (model.isParticipationActivity()) {
            // An activity name is only written when activity info exists; otherwise the tag shows
            // its previous text.
            if (model.getActivityInfo() != null) {
                holder.tvBargain.setText(model.getActivityInfo().getActivityName());
            }
            holder.tvBargain.setVisibility(View.VISIBLE);
        } else {
            holder.tvBargain.setVisibility(View.GONE);
        }
    }


    /**
     * 视频状态
     */
    private void setVideoStatus(@NonNull SmallVideoListViewHolder holder, SmallVideoModel model) {
        // Review badges and view-count visibility are only managed in type 1; the linked-goods
        // block further down runs for every type.
        if (type == 1) {
            int img;
            int visibility;
            switch (model.getStatus()) {
                case "unCheck":
                    // 待审核
                    img = R.drawable.video_audit;
                    visibility = View.VISIBLE;
                    break;
                case "refund":
                    // 审核未能通过
                    img = R.drawable.video_not_go;
                    visibility = View.VISIBLE;
                    break;
                case "dormancy":
                    visibility = View.GONE;
                    img = 0;
                    break;
                case "offline":
                    visibility = View.GONE;
                    img = 0;
                    break;
                case "release":
                    visibility = View.GONE;
                    img = 0;
                    break;
                case "delete":
                    visibility = View.GONE;
                    img = 0;
                    break;
                default:
                    visibility = View.GONE;
                    img = 0;
                    break;
            }
            // Matching the expired tab's caption hides the review badge whatever the status.
            if ("已过期".equals(tabTitle)) {
                visibility = View.GONE;
            }
            // Matching the unpublished tab's caption hides the view count; any other title shows
            // it, and onBindViewHolder then uses that state to decide whether to fade it.
            if ("未发布".equals(tabTitle)) {
                holder.tvViewCount.setVisibility(View.GONE);
            } else {
                holder.tvViewCount.setVisibility(View.VISIBLE);
            }
            holder.ivStatus.setVisibility(visibility);
            // The image is only set when shown, so hidden states never need a real drawable id and
            // 0 is never passed to setImageResource.
            if (holder.ivStatus.getVisibility() == View.VISIBLE) {
                holder.ivStatus.setImageResource(img);
            }
        }
        // 关联商品状态
        if ("invalid".equals(model.getStatus())) {
            // 失效
            holder.ivComStatus.setImageResource(R.drawable.video_efficacy);
            holder.ivComStatus.setVisibility(View.VISIBLE);
            setTextColor(holder.tvPrice, R.color.sv_text_color4);
        } else if ("release".equals(model.getStatus())) {
            // 正常
            holder.ivComStatus.setVisibility(View.GONE);
            setTextColor(holder.tvPrice, R.color.sv_intensify);
        } else if ("deracinate".equals(model.getStatus())) {
            // 已移除
            holder.ivComStatus.setImageResource(R.drawable.video_attached);
            holder.ivComStatus.setVisibility(View.VISIBLE);
            setTextColor(holder.tvPrice, R.color.sv_text_color4);
        } else {
            holder.ivComStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 设置字体颜色
     */
    private void setTextColor(TextView textView, int color) {
        // Skipped when context is null, so the view keeps its current color.
        if (null != context) {
            textView.setTextColor(context.getResources().getColor(color));
        }
    }

    @Override
    public int getItemCount() {
        // Throws if setListAll was given null.
        return dataList.size();
    }

    /**
     * Binds a card's views once and routes its long press, tap, checkbox and delete-icon events
     * back to the adapter's listeners and selection state.
     */
    class SmallVideoListViewHolder extends RecyclerView.ViewHolder implements SmoothCheckBox.OnCheckedChangeListener {
        private ImageView imageView;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvLike;
        private TextView tvName;
        private CircleImageView ivAvatar;
        private LottieAnimationView lavLiving;
        private ImageView ivHot;
        private ImageView ivComStatus;
        private ImageView ivStatus;
        private TextView tvTime;
        private TextView tvViewCount;
        private SmoothCheckBox scbVideoItem;
        private ImageView ivDelete;
        private TextView tvBargain;

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        SmallVideoListViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_sv_cover);
            tvTitle = itemView.findViewById(R.id.tv_sv_title);
            tvPrice = itemView.findViewById(R.id.tv_sv_price);
            tvLike = itemView.findViewById(R.id.tv_sv_like);
            ivAvatar = itemView.findViewById(R.id.iv_sv_avatar);
            lavLiving = itemView.findViewById(R.id.lav_sv_living);
            ivHot = itemView.findViewById(R.id.iv_sv_hot);
            ivComStatus = itemView.findViewById(R.id.iv_sv_com_status);
            ivStatus = itemView.findViewById(R.id.iv_sv_status);
            ivDelete = itemView.findViewById(R.id.iv_sv_delete);
            tvName = itemView.findViewById(R.id.tv_sv_name);
            tvTime = itemView.findViewById(R.id.tv_sv_time);
            tvViewCount = itemView.findViewById(R.id.tv_sv_view_count);
            scbVideoItem = itemView.findViewById(R.id.cb_svideo_list_check);
            tvBargain = itemView.findViewById(R.id.tv_bargain);
            setTextDrawableLeft(tvViewCount, 9, 11, R.drawable.video_list_play);
            setTextDrawableLeft(tvLike, 14, 14, R.drawable.video_list_collect);
            // Clipping to the outline makes the cover image follow the 8 dp rounded corners.
            itemView.setOutlineProvider(new ItemViewOutlineProvider());
            itemView.setClipToOutline(true);
            scbVideoItem.setOnCheckedChangeListener(this);
            //长按 实现点击和长按事件响应相互独立
            itemView.setOnLongClickListener(v -> {
                if (myOnLongClickListener != null) {
                    return myOnLongClickListener.myOnLongClickListener(getLayoutPosition(), itemView);
                }
                return false;
            });
            //点击 实现点击和长按事件响应相互独立

            itemView.setOnClickListener(new DebounceOnClickListener() {
                @Override
                public void doClick(View v) {
                    // In check mode a tap flips the checkbox and records the new state, instead of
                    // opening the item.
                    if (isShowCheck) {
                        if (selectList == null) {
                            selectList = new ArrayList<>();
                        }
                        scbVideoItem.checked(!scbVideoItem.isChecked());
                        setCheckedStatus(scbVideoItem.isChecked());
                    } else {
                        // 失效不让进入
                        if (type == 0 && dataList != null && getAdapterPosition() < dataList.size()) {
                            if ("invalid".equals(dataList.get(getLayoutPosition()).getStatus())) {
                                // 失效
                                ToastUtils.shortToast("视频已失效");
                                return;
                            }
                        }
                        // The item listener is only called while the cover image has no click
                        // listener of its own.
                        if (myOnItemClickListener != null && !imageView.hasOnClickListeners()) {
                            myOnItemClickListener.myOnItemClickListener(getLayoutPosition(), v);
                        }
                    }

                }
            });

            // Delete taps are debounced like item taps, and ignored while no delete listener is
            // set.
            ivDelete.setOnClickListener(new DebounceOnClickListener() {
                @Override
                public void doClick(View v) {
                    if (deleteOnClickListener != null) {
                        deleteOnClickListener.deleteClickListener(getLayoutPosition(), v);
                    }
                }
            });

        }

        @Override
        public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
            setCheckedStatus(isChecked);
        }

        /**
         * Mirrors one item's check state into its model flag and into the selection list, then
         * reports. With no selection list yet, it does nothing at all, not even the model flag.
         */
        private void setCheckedStatus(boolean isChecked) {
            if (selectList == null) {
                return;
            }
            if (isChecked) {
                dataList.get(getLayoutPosition()).setChecked(true);
                selectList.add(dataList.get(getLayoutPosition()));
            } else {
                dataList.get(getLayoutPosition()).setChecked(false);
                selectList.remove(dataList.get(getLayoutPosition()));
            }
            if (mHandler != null) {
                Message message = mHandler.obtainMessage();
                Map<String, Object> data = new HashMap<>();
                data.put(SV_LIST_SELECT_DATA, selectList);
                // Example: 3 of 3 items selected sends true, 2 of 3 sends false, so the receiver
                // can track the select-all state.
                data.put(SV_LIST_CHECKED_STATUS, selectList.size() == dataList.size());
                message.obj = data;
                message.what = SmallVideoPersonFragment.HANDLER_SEND_CHECKED_ALL;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * 删除监听
     */
    public void setDeleteOnClickListener(DeleteOnClickListener deleteOnClickListener) {
        this.deleteOnClickListener = deleteOnClickListener;
    }

    /**
     * Optional; a null value makes delete taps do nothing.
     */
    private DeleteOnClickListener deleteOnClickListener;

    public interface DeleteOnClickListener {
        void deleteClickListener(int position, View v);
    }

    /**
     * 点击监听
     */
    public void setOnItemCickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public interface MyOnItemClickListener {
        void myOnItemClickListener(int position, View v);
    }


    /**
     * 长按监听
     */
    public void setOnLongCickListener(MyOnLongClickListener myOnLongClickListener) {
        this.myOnLongClickListener = myOnLongClickListener;
    }

    public interface MyOnLongClickListener {
        boolean myOnLongClickListener(int position, View v);
    }

    /**
     * The icon is sized with DisplayUtils.sp2px on both sides and placed on the left; nothing
     * happens while context is null.
     */
    private void setTextDrawableLeft(TextView textView, int dpWidth, int dpHeight, int resId) {
        if (null != context) {
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, DisplayUtils.sp2px(context, dpWidth), DisplayUtils.sp2px(context, dpHeight));
            textView.setCompoundDrawables(drawable, null, null, null);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class ItemViewOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            int width = view.getWidth();
            int height = view.getHeight();
            outline.setRoundRect(0, 0, width, height, DensityUtils.dp2px(view.getContext(), 8));
        }
    }
}
