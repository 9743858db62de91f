/*
 * RecyclerView adapter for a share target grid, where each item is a (label, drawable resource id)
 * pair shown as an icon and a name. At most one position at a time is in a loading state, shown as
 * a continuously spinning icon and tracked in loadingPosition. startLoadingView and
 * stopLoadingView move that marker and ask RecyclerView to rebind the affected rows, and
 * onBindViewHolder starts or clears the animation to match. Icon taps go to an optional
 * OnItemClickListener together with the adapter position.
 */
package com.nortatec.lib.share.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.share.R;

import java.util.List;

public class ShareRecycleViewAdapter extends RecyclerView.Adapter<ShareRecycleViewAdapter.ShareViewHolder> {

    private Context mContext;
    /**
     * -1 means no row is loading; a valid index marks the single row whose icon spins.
     */
    private int loadingPosition = -1;
    /**
     * Kept by reference, so outside changes to the list show only after a notify call.
     */
    private List<Pair<String,Integer>> mData;
    private OnItemClickListener onItemClickListener;

    public ShareRecycleViewAdapter(Context context, List<Pair<String,Integer>> list){
        this.mContext = context;
        this.mData = list;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_shared_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder holder, final int position) {

        Pair<String, Integer> item = getItem(position);

        holder.iconIv.setImageResource(item.second);
        holder.nameTv.setText(item.first);

        // Both branches are needed because holders are recycled: a view that was spinning for an
        // earlier position must have its animation cleared when it is bound elsewhere.
        if (position == loadingPosition) {
            startLoadingAnim(holder.iconIv);
        } else {
            stopLoadingAnim(holder.iconIv);
        }
    }

    public Pair<String, Integer> getItem(int position) {

        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Moves the loading marker, e.g. going from 2 to 5 rebinds row 2 to stop its spin and row 5 to
     * start it. The previous index is range-checked, but the new position is not.
     */
    public void startLoadingView(int position) {

        int previous = loadingPosition;
        loadingPosition = position;
        if (previous != position && previous >= 0 && previous < getItemCount()) {
            this.notifyItemChanged(previous);
        }
        this.notifyItemChanged(position);
    }

    public void stopLoadingView() {

        // Resetting the marker before notifying makes the rebind see -1 and clear the animation.
        int postion = loadingPosition;
        loadingPosition = -1;

        if (postion >= 0 && postion < getItemCount()) {
            this.notifyItemChanged(postion);
        }
    }

    private void startLoadingAnim(View view) {

        // Rotates a full turn around the view's centre, at 0.5 of its own width and height.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(1500L);// 动画执行时间
        animation.setRepeatCount(Animation.INFINITE);// 重复次数 -1指无限
        animation.setRepeatMode(Animation.RESTART);// 重复模式
        animation.setInterpolator(new LinearInterpolator());//匀速转
        view.startAnimation(animation);
    }

    private void stopLoadingAnim(View view) {

        view.clearAnimation();
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        ImageView iconIv;
        TextView nameTv;

        ShareViewHolder(View itemView) {

            super(itemView);

            iconIv = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);

            iconIv.setOnClickListener((DebounceOnClickListener) v -> {

                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time, so it reflects the current
                    // binding; during layout changes it can be RecyclerView.NO_POSITION (-1).
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
