/*
 * Shows video frame bitmaps as a row of cells. Each cell is an ImageView built in code with width
 * itemWidth, matching its parent's height, and centre-cropped. Frames are appended one at a time
 * through addItem, which notifies an insertion at the end. A null bitmap list is treated as empty.
 */
package com.nortatec.app.imagepicker.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * description: 视频编辑截图器
 *
 */
public class VideoEditorFramesAdapter extends RecyclerView.Adapter<VideoEditorFramesAdapter.VideoEditorViewHolder> {

    private List<Bitmap> bitmaps;
    /**
     * Defaults to 0, so setItemWidth must be called before cells are created; a bind also writes
     * the width into the cell's existing layout params.
     */
    private int itemWidth;

    public VideoEditorFramesAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @NonNull
    @Override
    public VideoEditorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new VideoEditorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoEditorViewHolder holder, int position) {
        Bitmap bitmap = getItem(position);
        holder.imageView.getLayoutParams().width = itemWidth;
        holder.imageView.setImageBitmap(bitmap);
    }

    public void addItem(Bitmap bitmap) {
        // A null list or a null bitmap is ignored, with no insert and no notify.
        if (bitmaps != null && bitmap != null) {
            bitmaps.add(bitmap);
            // After the add, the new frame is the last index; for example, 5 frames become 6 and
            // the insert is reported at index 5.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public Bitmap getItem(int position) {
        // A null list returns null instead of throwing.
        if (bitmaps == null) return null;
        return bitmaps.get(position);
    }

    @Override
    public int getItemCount() {
        return bitmaps == null ? 0 : bitmaps.size();
    }

    static class VideoEditorViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        VideoEditorViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }

}
