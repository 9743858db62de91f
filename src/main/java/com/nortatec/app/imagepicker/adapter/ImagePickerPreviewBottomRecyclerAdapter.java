/*
 * Drives the thumbnail strip under the preview. It holds a list of paths, a focused position and a
 * preview-mode flag. A bind loads the thumbnail, shows a video or gif badge, checks the focused
 * cell, and in preview mode marks paths that are not selected in SelectionManager as unusable.
 * updateFocusView moves the focus to a path and redraws only the rows that changed. addCheckedPath
 * and removeCheckedPath change the list first and then call it. In preview mode a removal keeps
 * the path, so it stays in the strip.
 */
package com.nortatec.app.imagepicker.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.manager.ConfigManager;
import com.nortatec.app.imagepicker.manager.SelectionManager;
import com.nortatec.app.imagepicker.utils.MediaFileUtil;
import com.nortatec.app.imagepicker.utils.Utils;
import com.nortatec.app.imagepicker.view.CheckedImageView;
import com.nortatec.app.imagepicker.view.CircleImageView;

import java.util.List;

/**
 * 预览模式底部列表数据设配器
 *
 */

public class ImagePickerPreviewBottomRecyclerAdapter extends RecyclerView.Adapter<ImagePickerPreviewBottomRecyclerAdapter.BottomViewHolder> {

    /**
     * The caller's list is used directly, so addCheckedPath and removeCheckedPath change it as
     * well.
     */
    private List<String> listSelections;
    /**
     * Index of the focused row, or -1 for none. It starts at 0, so the first row shows as focused
     * until updateFocusView runs.
     */
    private int mFocusPosition;
    /**
     * When true, removals keep their paths and each bind sets the thumbnail's usable state from
     * the selection.
     */
    private boolean isPreviewMode;

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    private OnItemChildClickListener onItemChildClickListener;

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public ImagePickerPreviewBottomRecyclerAdapter(List<String> paths, boolean isPreviewMode){
        this.listSelections = paths;
        this.isPreviewMode = isPreviewMode;
    }

    @NonNull
    @Override
    public BottomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_picker_preivew_bottom_item, parent, false);
        return new BottomViewHolder(view, onItemChildClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BottomViewHolder holder, int position) {
        String path = getItem(position);
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(holder.checkedImageView, path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (MediaFileUtil.isVideoFileType(path)) {
            holder.imageVideo.setImageResource(R.drawable.image_picker_icon_video);
            // Video icons get 2dp of padding, converted to pixels for the screen density; gif
            // icons have their padding reset to 0 because the holder may be recycled.
            int padding = Utils.dp2px(holder.imageVideo.getContext(), 2);
            holder.imageVideo.setPadding(padding, padding, padding, padding);
            holder.imageVideo.setVisibility(View.VISIBLE);
        } else if (MediaFileUtil.isGifFileType(path)) {
            holder.imageVideo.setImageResource(R.drawable.image_picker_icon_gif);
            holder.imageVideo.setPadding(0, 0, 0, 0);
            holder.imageVideo.setVisibility(View.VISIBLE);
        } else {
            holder.imageVideo.setVisibility(View.GONE);
        }

        boolean isFocused = mFocusPosition == position;
        holder.checkedImageView.setChecked(isFocused);
        // setUsable is only called in preview mode, so outside preview mode thumbnails keep
        // whatever usable state their view already has.
        if (isPreviewMode) {
            boolean isSelected = SelectionManager.getInstance().isImageSelect(path);
            holder.checkedImageView.setUsable(isSelected);
        }
    }

    @Override
    public int getItemCount() {
        return listSelections.size();
    }

    public String getItem(int position) {
        return listSelections.get(position);
    }

    /**
     * Returns the path's index, or -1 if it is absent, and notifies only the affected rows. For
     * example, with focus at 2 and the path at 4, rows 2 and 4 are redrawn and 4 is returned. With
     * focus at 2 and the path absent, focus becomes -1, row 2 is redrawn and -1 is returned.
     */
    public int updateFocusView(String path) {
        int position = -1;
        int preFocusPosition = mFocusPosition;
        // A linear scan where the first match wins, so with duplicate paths the earliest one takes
        // the focus.
        for (int i = 0; i < listSelections.size(); i++) {
            if (listSelections.get(i).equals(path)) {
                position = i;
                break;
            }
        }

        if (position < 0 && preFocusPosition < 0) {
            return position;
        } else if (position < 0) {
            mFocusPosition = position;
            // Skips redrawing an old focus index that lies past the end of the list, for example
            // focus 2 after the list shrank to 2 items.
            if (preFocusPosition < listSelections.size()) {
                notifyItemChanged(preFocusPosition);
            }
            return position;
        } else if (preFocusPosition < 0) {
            mFocusPosition = position;
            notifyItemChanged(position);
            return position;
        } else if (position != preFocusPosition) {
            mFocusPosition = position;
            if (preFocusPosition < listSelections.size()) {
                notifyItemChanged(preFocusPosition);
            }
            notifyItemChanged(position);
            return position;
        } else {
            // Same position as before: focus is unchanged, but the row is redrawn so its check
            // state is refreshed.
            notifyItemChanged(position);
            return position;
        }
    }

    public int addCheckedPath(String path) {
        // Duplicates are ignored; a new path is appended, the whole strip is refreshed, and the
        // focus then moves to it.
        if (!listSelections.contains(path)) {
            listSelections.add(path);
            notifyDataSetChanged();
        }
        return updateFocusView(path);
    }

    public int removeCheckedPath(String path) {
        // In preview mode nothing is removed, so updateFocusView finds the path and keeps it
        // focused. Otherwise the path is gone and the method returns -1.
        if (!isPreviewMode) {
            listSelections.remove(path);
            notifyDataSetChanged();
        }
        return updateFocusView(path);
    }

    static class BottomViewHolder extends RecyclerView.ViewHolder {

        CheckedImageView checkedImageView;
        CircleImageView imageVideo;

        BottomViewHolder(@NonNull View itemView, OnItemChildClickListener childClickListener) {
            super(itemView);
            checkedImageView = itemView.findViewById(R.id.image_view);
            imageVideo = itemView.findViewById(R.id.image_video);
            // The disable colour and its blend mode are the same for every row, so they are set
            // once when the holder is created.
            checkedImageView.setDisableColor(Color.parseColor("#99FFFFFF"));
            checkedImageView.setDisableColorPorterDuffMode(PorterDuff.Mode.LIGHTEN);
            checkedImageView.setOnClickListener(v -> {
                if (childClickListener != null) {
                    // Reports the click with the position at click time; this is -1 while an
                    // update is pending.
                    childClickListener.onItemChildClick(v, getAdapterPosition());
                }
            });
        }
    }

}
