/*
 * A paged image viewer: each page shows the image URL of one MediaFileInfo from the list given to
 * the constructor, loaded through Glide with the default preview drawable as both placeholder and
 * error image. The adapter keeps the list reference it was given and reads it on every count and
 * bind, so the caller's list and this adapter must be changed together. Every image view routes
 * its clicks to the adapter itself, which passes the tapped view on to an optional
 * OnConverClickListener; no page position is passed along.
 */
package com.nortatec.lib.mediafilepreview.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortatec.lib.mediafilepreview.R;
import com.nortatec.lib.mediafilepreview.bean.MediaFileInfo;
import com.nortatec.lib.mediafilepreview.listener.OnConverClickListener;

import java.util.List;

public class ImagePreviewPagerAdapter extends RecyclerView.Adapter<ImagePreviewPagerAdapter.PreviewViewHolder> implements View.OnClickListener {
    private Context mContext = null;
    private List<MediaFileInfo> mMediaInfoList= null;
    private OnConverClickListener mClickListener = null;

    public ImagePreviewPagerAdapter(Context context, List<MediaFileInfo> mediaInfoList) {
        mContext = context;
        mMediaInfoList = mediaInfoList;
    }

    /**
     * Can be set at any time after construction, because onClick reads the field on every tap.
     */
    public void setOnConverClickListener(OnConverClickListener clickListener) {
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_preview_pager_item, parent, false);
        return new ImagePreviewPagerAdapter.PreviewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
        Glide.with(mContext).load(mMediaInfoList.get(position).getImgUrl())
                .placeholder(R.drawable.preview_default_icon)
                .error(R.drawable.preview_default_icon)
                .into(holder.mImageView);
        // The same adapter instance is set on every bound view, so recycling a holder never leaves
        // a stale per-position listener behind.
        holder.mImageView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages instead of throwing.
        return mMediaInfoList==null?0:mMediaInfoList.size();
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            // Image pages always report false as the second argument.
            mClickListener.onConverClck(v, false);
        }
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.preview_img);
        }
    }
}
