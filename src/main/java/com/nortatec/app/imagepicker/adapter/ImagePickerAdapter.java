/*
 * Shows a list of MediaFile items as grid cells of two kinds: video cells (view type 3) and image
 * cells (view type 2). getItemViewType picks the type from each file's mime, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder passes every cell to bindMedia. bindMedia
 * reads the selection state from SelectionManager, loads the thumbnail through the configured
 * image loader, then sets the gif badge or the duration label, depending on the holder subclass.
 * Each holder keeps the OnItemClickListener it was given when it was created, so
 * setOnItemClickListener only reaches holders created after that call.
 */
package com.nortatec.app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFile;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.nortatec.app.imagepicker.utils.MediaFileUtil;
import com.nortatec.app.imagepicker.utils.Utils;
import com.nortatec.app.imagepicker.view.CheckedMaskImageView;

import java.util.List;

/**
 * 图片列表Adapter
 *
 */

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.MediaHolder> {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Kept by reference with no copy, so getItemCount and getItem always read the caller's current
     * list; changes made by the caller appear once the caller sends a notify call.
     */
    private List<MediaFile> mMediaFileList;
    private LayoutInflater mInflater;

    public interface OnItemClickListener {

        void onMediaClick(@NonNull View view, int position);

        /**
         * Returning true makes the holder copy the checkbox's new checked state onto the image
         * mask; returning false leaves the mask unchanged.
         */
        boolean onMediaCheck(@NonNull CheckBox view, int position);

    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ImagePickerAdapter(Context context, @NonNull List<MediaFile> mediaFileList) {
        this.mMediaFileList = mediaFileList;
        this.mInflater = LayoutInflater.from(context);
    }

    // 视频类型为3，图片类型为2
    @Override
    public int getItemViewType(int position) {
        // A mime that MediaFileUtil reports as video gives 3; every other mime, including image
        // and gif mimes, gives 2.
        String mime = mMediaFileList.get(position).getMime();
        if (MediaFileUtil.isVideoFileByMime(mime)) {
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return mMediaFileList.size();
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than 3 gets the image layout, which matches the two values
        // getItemViewType can return.
        if (viewType != 3) {
            View view = mInflater.inflate(R.layout.layout_image_picker_item_image, parent, false);
            return new ImageHolder(view, mOnItemClickListener);
        } else {
            View view = mInflater.inflate(R.layout.layout_image_picker_item_video, parent, false);
            return new VideoHolder(view, mOnItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        int viewType = getItemViewType(position);
        MediaFile mediaFile = getItem(position);
        // Both view types are bound the same way; bindMedia then uses the holder subclass to
        // handle what differs between them.
        if (viewType == 2 || viewType == 3) {
            bindMedia(holder, mediaFile);
        }
    }

    private void bindMedia(MediaHolder holder, MediaFile mediaFile) {
        String path = mediaFile.getPath();
        // The selection is looked up by path on every bind, so a recycled holder shows the current
        // state and not the state of the item it showed before.
        boolean isSelected = SelectionManager.getInstance().isImageSelect(path);
        holder.itemCheckBox.setChecked(isSelected);
        holder.itemImageView.setChecked(isSelected);

        // Loader failures are caught and printed, so one bad thumbnail does not stop the rest of
        // the bind; the check states above are already set by then.
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(holder.itemImageView, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The badge is set both visible and gone because holders are recycled, and a cell reused
        // from a gif would otherwise keep showing it.
        if (holder instanceof ImageHolder) {
            if (MediaFileUtil.isGifFileType(path)) {
                ((ImageHolder) holder).itemImageGif.setVisibility(View.VISIBLE);
            } else {
                ((ImageHolder) holder).itemImageGif.setVisibility(View.GONE);
            }
        }
        if (holder instanceof VideoHolder) {
            // Utils.getVideoDuration turns the file's stored duration into the label text.
            String videoDuration = Utils.getVideoDuration(mediaFile.getDuration());
            ((VideoHolder) holder).itemTextDuration.setText(videoDuration);
        }
    }

    /**
     * Base holder for both cell kinds. It finds the thumbnail and the checkbox and tints the
     * checkbox once, at creation, with a normal colour and the accent colour.
     */
    static class MediaHolder extends RecyclerView.ViewHolder {

        CheckedMaskImageView itemImageView;
        AppCompatCheckBox itemCheckBox;

        MediaHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);

            itemImageView = itemView.findViewById(R.id.iv_item_image);
            itemCheckBox = itemView.findViewById(R.id.cb_item_check);
            int tintColor = ContextCompat.getColor(itemCheckBox.getContext(), R.color.image_picker_theme_accent);
            int normalColor = ContextCompat.getColor(itemCheckBox.getContext(), R.color.image_picker_checkbox_normal_color);
            Utils.tintCompoundButtonColor(itemCheckBox, normalColor, tintColor);

            itemImageView.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition gives the position at click time, so a click still maps
                    // to the right item after inserts or removals; it is RecyclerView.NO_POSITION
                    // (-1) while an update is pending.
                    listener.onMediaClick(v, getAdapterPosition());
                }
            });

            itemCheckBox.setOnClickListener(v -> {
                // The listener decides whether the check is accepted; only then is the image mask
                // synced to the checkbox.
                if (listener != null && listener.onMediaCheck((CheckBox) v, getAdapterPosition())) {
                    itemImageView.setChecked(itemCheckBox.isChecked());
                }
            });
        }

    }

    static class ImageHolder extends MediaHolder {

        ImageView itemImageGif;

        ImageHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            itemImageGif = itemView.findViewById(R.id.iv_item_gif);
        }
    }

    static class VideoHolder extends MediaHolder {

        TextView itemTextDuration;

        VideoHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            itemTextDuration = itemView.findViewById(R.id.tv_item_video_duration);
        }
    }

    public MediaFile getItem(int position) {
        return mMediaFileList.get(position);
    }

}
