/*
 * Binds small-video search results into RecyclerView rows and passes row taps to a listener
 * supplied by the caller. setListAll hands in the list and redraws every row. Each ViewHolder
 * looks up its views, rounds the cover's corners and installs a click handler. onBindViewHolder
 * fills a row from one SmallVideoListModel: the status picks colours and icon visibility, and the
 * type picks whether the price block shows. The click handler reads the adapter's current list and
 * listener at tap time, so both can be set after rows exist.
 */
package com.nortatec.app.svideo.adapter;

import android.annotation.SuppressLint;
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
import com.nortatec.app.svideo.utils.ImageUtils;
import com.nortatec.lib.basekit.DensityUtils;
import com.nortatec.lib.basekit.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoSearchResultListAdapter extends RecyclerView.Adapter<SmallVideoSearchResultListAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setListAll is first called.
     */
    private List<SmallVideoListModel> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public SmallVideoSearchResultListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself, so later changes to it appear only after another
     * notify call; notifyDataSetChanged rebinds every visible row.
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_small_video_search_result_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SmallVideoListModel model = dataList.get(position);
        holder.tvTitle.setText(model.getTitle());
        Glide.with(mContext)
                .asBitmap()
                .load(ImageUtils.verImageUrl(model.getGoodsLogo()))
                .error(R.drawable.sv_home_grayscale1)
                .placeholder(R.drawable.sv_home_grayscale1)
                .into(holder.ivCover);

        // Recycled holders keep the text of the row they last showed, so the article number is
        // cleared first and set only when goods info exists.
        holder.tvNO.setText("");
        if (model.getGoodsInfo() != null) {
            if (mContext != null) {
                holder.tvNO.setText(mContext.getString(R.string.svideo_article_number, model.getGoodsInfo().getGoodsId()));
            }
        }

        // Both fields are cleared for the same recycling reason before the optional values are
        // filled in.
        holder.tvDur.setText("");
        holder.tvLikeCount.setText("");
        if (model.getSpecificationInfo() != null && !TextUtils.isEmpty(model.getSpecificationInfo().getDuration())) {
            // A numeric duration such as "90" is formatted by DataUtils.timeParse; if anything
            // here throws, as Integer.parseInt does for "1:30", the raw string is shown unchanged.
            try {
                holder.tvDur.setText(DataUtils.timeParse(Integer.parseInt(model.getSpecificationInfo().getDuration())));
            } catch (Exception e) {
                holder.tvDur.setText(model.getSpecificationInfo().getDuration());
            }
        }
        if (model.getStatisticsInfo() != null) {
            if (mContext != null) {
                holder.tvLikeCount.setText(mContext.getString(R.string.svideo_list_like_count, DataUtils.numToString(model.getStatisticsInfo().getLikeNum())));
            }
        }


        // Status decides the look: "invalid" shows the efficacy icon, hides the play and attached
        // icons and greys title and price; "deracinate" keeps play, shows the attached icon and
        // greys only the price; any other status uses the normal title colour and the sv_intensify
        // price colour.
        if ("invalid".equals(model.getStatus())) {
            holder.ivEff.setVisibility(View.VISIBLE);
            holder.ivAttached.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.sv_text_color4));
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.sv_text_color4));
        } else {
            holder.ivEff.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.sv_text_color1));
            if ("deracinate".equals(model.getStatus())) {
                holder.ivAttached.setVisibility(View.VISIBLE);
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.sv_text_color4));
            } else {
                holder.ivAttached.setVisibility(View.GONE);
                holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.sv_intensify));
            }
        }

        // "commodity" rows show the price and its hint, filling the price only when goods info
        // exists; "business" rows hide both with INVISIBLE, which keeps their space in the layout.
        // Other types leave both views as the recycled holder had them.
        switch (model.getType()) {
            case "commodity":
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPriceHint.setVisibility(View.VISIBLE);
                if (mContext != null && model.getGoodsInfo() != null) {
                    holder.tvPrice.setText(mContext.getString(R.string.svideo_list_price, model.getGoodsInfo().getPrice()));
                }
                break;
            case "business":
                holder.tvPrice.setVisibility(View.INVISIBLE);
                holder.tvPriceHint.setVisibility(View.INVISIBLE);
                break;
        }

    }


    /**
     * Inner, not static, so the click handler reads the adapter's dataList and onItemClickListener
     * as they are when the tap happens.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCover;
        private TextView tvTitle;
        private TextView tvNO;
        private TextView tvPrice;
        private TextView tvPriceHint;
        private TextView tvDur;
        private ImageView ivPlay;
        private ImageView ivEff;
        private ImageView ivAttached;
        private TextView tvLikeCount;

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_search_result_cover);
            tvTitle = itemView.findViewById(R.id.tv_search_result_title);
            tvNO = itemView.findViewById(R.id.tv_search_result_no);
            tvPrice = itemView.findViewById(R.id.tv_search_result_price);
            tvPriceHint = itemView.findViewById(R.id.tv_search_result_price_hint);
            tvDur = itemView.findViewById(R.id.tv_search_result_dur);
            ivPlay = itemView.findViewById(R.id.iv_search_result_play);
            ivEff = itemView.findViewById(R.id.iv_search_result_efficacy);
            ivAttached = itemView.findViewById(R.id.iv_search_result_attached);
            tvLikeCount = itemView.findViewById(R.id.tv_search_result_like_count);

            // Without setClipToOutline the rounded outline would only shape shadows; with it the
            // loaded cover image is clipped to the rounded rectangle.
            ivCover.setOutlineProvider(new ItemViewOutlineProvider());
            ivCover.setClipToOutline(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position checks drop taps on rows being removed or lying past the end of
                    // a list swapped in since the last layout. Invalid items show a short toast
                    // and never reach the listener.
                    if (dataList != null && getAdapterPosition() != RecyclerView.NO_POSITION && getAdapterPosition() < dataList.size()) {
                        if ("invalid".equals(dataList.get(getAdapterPosition()).getStatus())) {
                            ToastUtils.shortToast("视频已失效!");
                            return;
                        }
                        if (onItemClickListener != null) {
                            // The item comes from the adapter position, but the index passed is
                            // the layout position, and the two can differ while adapter changes
                            // wait for the next layout pass.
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

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class ItemViewOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // Radius is 2dp converted to pixels, applied to the view's width and height at the
            // moment the outline is computed.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dp2px(view.getContext(), 2));
        }
    }

}
