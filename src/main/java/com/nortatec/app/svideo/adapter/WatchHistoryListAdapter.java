/*
 * Shows watch-history entries as RecyclerView rows and passes taps on entries that are not invalid
 * to a listener supplied by the caller. setListAll swaps in the list and redraws every row. Each
 * ViewHolder finds its views, rounds the cover and installs a click handler that reads the
 * adapter's list and listener when the tap happens. onBindViewHolder fills title, store name,
 * cover, duration and a relative watch time from each SmallVideoListModel. It also sets the icon
 * visibility and title colour from the status.
 */
package com.nortatec.app.svideo.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListModel;
import com.nortatec.app.svideo.utils.DataUtils;
import com.nortatec.app.svideo.utils.DateUtils;
import com.nortatec.app.svideo.utils.ImageUtils;
import com.nortatec.app.svideo.utils.TimeUtils;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryListAdapter extends RecyclerView.Adapter<WatchHistoryListAdapter.ViewHolder> {

    private List<SmallVideoListModel> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public WatchHistoryListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the given list object itself rather than a copy; notifyDataSetChanged then rebinds
     * every visible row.
     */
    public void setListAll(List<SmallVideoListModel> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_watch_history_item, parent, false);
        return new ViewHolder(view);
    }

    // Relative time text for the watch date; empty when the date can't be converted.
    private String getTimeStr(String time) {
        long t = DateUtils.dateToStamp(time);
        if (t <= 0) {
            return "";
        }
        // The date is converted again here and passed through TimeUtils.transLongTime before
        // getDateDiff builds the relative text.
        return TimeUtils.getDateDiff(TimeUtils.transLongTime(DateUtils.dateToStamp(time)));

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SmallVideoListModel model = dataList.get(position);
        holder.tvTitle.setText(model.getTitle());
        // Each text field is set on every path, either to a value or to empty, because a recycled
        // holder would otherwise keep the previous row's text.
        if (model.getStoreInfo() != null) {
            holder.tvMerchant.setText(model.getStoreInfo().getStoreName());
        } else {
            holder.tvMerchant.setText("");
        }
        Glide.with(mContext)
                .asBitmap()
                .load(ImageUtils.verImageUrl(model.getGoodsLogo()))
                .error(R.drawable.sv_home_grayscale1)
                .placeholder(R.drawable.sv_home_grayscale1)
                .into(holder.ivCover);
        // A numeric duration like "90" goes through DataUtils.timeParse; a value that
        // Integer.parseInt rejects, such as "1:30", is shown as the raw string.
        if (model.getSpecificationInfo() != null && !TextUtils.isEmpty(model.getSpecificationInfo().getDuration())) {
            try {
                holder.tvDur.setText(DataUtils.timeParse(Integer.parseInt(model.getSpecificationInfo().getDuration())));
            } catch (Exception e) {
                holder.tvDur.setText(model.getSpecificationInfo().getDuration());
            }
        } else {
            holder.tvDur.setText("");
        }
        holder.tvTime.setText(getTimeStr(model.getWatchTime()));

        // Invalid entries show the efficacy icon, hide the play and attached icons and grey the
        // title. Other entries show play and use the normal title colour, and show the attached
        // icon only for "deracinate". This row has no price view, so status changes no price
        // colour.
        if ("invalid".equals(model.getStatus())) {
            holder.ivEff.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.ivAttach.setVisibility(View.GONE);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.sv_text_color4));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.sv_text_color1));
            holder.ivEff.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.VISIBLE);
            if ("deracinate".equals(model.getStatus())) {
                holder.ivAttach.setVisibility(View.VISIBLE);
            } else {
                holder.ivAttach.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Inner class, so the click handler sees the adapter's current dataList and
     * onItemClickListener rather than values captured at creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCover;
        private TextView tvTitle;
        private TextView tvMerchant;
        private TextView tvTime;
        private TextView tvDur;
        private ImageView ivPlay;
        private ImageView ivEff;
        private ImageView ivAttach;

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_watch_history_cover);
            tvTitle = itemView.findViewById(R.id.tv_watch_history_title);
            tvMerchant = itemView.findViewById(R.id.tv_watch_history_merchant);
            tvTime = itemView.findViewById(R.id.tv_watch_history_time);
            tvDur = itemView.findViewById(R.id.tv_watch_history_dur);
            ivPlay = itemView.findViewById(R.id.iv_watch_history_play);
            ivEff = itemView.findViewById(R.id.iv_watch_history_efficacy);
            ivAttach = itemView.findViewById(R.id.iv_watch_history_attached);

            // Clipping to the outline makes the cover image itself take the rounded shape, not
            // just its shadow.
            ivCover.setOutlineProvider(new ItemViewOutlineProvider());
            ivCover.setClipToOutline(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks at unknown positions or positions not below the current list size are
                    // ignored. Invalid items show the expired toast instead of calling the listener.
                    if (dataList != null && getAdapterPosition() >= 0 && getAdapterPosition() < dataList.size()) {

                        if ("invalid".equals(dataList.get(getAdapterPosition()).getStatus())) {
                            ToastUtils.shortToast("视频已失效!");
                            return;
                        }

                        if (onItemClickListener != null) {
                            // The item is looked up by adapter position, while the reported index
                            // is the layout position; the two can differ until pending adapter
                            // changes are laid out.
                            onItemClickListener.onItemClickListener(dataList.get(getAdapterPosition()), getLayoutPosition());
                        }
                    }
                }
            });
        }
    }


    public interface OnItemClickListener {
        void onItemClickListener(SmallVideoListModel data, int index);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class ItemViewOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // Corner radius is 2dp in pixels, applied to the cover's width and height at the time
            // the outline is computed.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dp2px(view.getContext(), 2));
        }
    }

}
