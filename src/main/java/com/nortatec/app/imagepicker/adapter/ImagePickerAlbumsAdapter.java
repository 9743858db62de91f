/*
 * Lists media folders as rows that show each folder's cover, name and file count, with a radio
 * mark on the current folder. The current folder starts as the name given to the constructor. When
 * that name is empty, the first row is marked. A row click stores the clicked folder's name and
 * passes the view and position to OnImageFolderChangeListener. The adapter sends no notify call
 * itself, so the mark moves only when the rows are bound again.
 */
package com.nortatec.app.imagepicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.data.MediaFolder;
import com.nortatec.app.imagepicker.manager.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表
 *
 */

public class ImagePickerAlbumsAdapter extends RecyclerView.Adapter<ImagePickerAlbumsAdapter.ViewHolder> {

    public interface OnImageFolderChangeListener {
        void onImageFolderChange(View view, int position);
    }

    private OnImageFolderChangeListener mOnImageFolderChangeListener;

    public void setOnImageFolderChangeListener(OnImageFolderChangeListener listener) {
        mOnImageFolderChangeListener = listener;
    }

    private LayoutInflater mInflater;
    private List<MediaFolder> mMediaFolderList;
    /**
     * Name of the folder that gets the check mark. It is compared with equals, so every row whose
     * name matches is marked.
     */
    private String mCurrentImageFolderName;

    public ImagePickerAlbumsAdapter(Context context, List<MediaFolder> mediaFolderList, String folderName) {
        this.mInflater = LayoutInflater.from(context);
        this.mMediaFolderList = mediaFolderList;
        this.mCurrentImageFolderName = folderName;
        // A null list becomes an empty list, so getItemCount returns 0 and no row is bound.
        if (this.mMediaFolderList == null) {
            this.mMediaFolderList = new ArrayList<>();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.
                inflate(R.layout.layout_image_picker_albums_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaFolder mediaFolder = getItem(position);

        String folderCover = mediaFolder.getFolderCover();
        String folderName = mediaFolder.getFolderName();
        int imageSize = mediaFolder.getMediaFileList().size();

        boolean check = false;
        // For example, a null or empty name marks only row 0. A name matching the folder at row 3
        // marks row 3, and row 0 is marked only if it has the same name.
        if (TextUtils.isEmpty(mCurrentImageFolderName)) {
            check = (position == 0);
        } else {
            if (mCurrentImageFolderName.equals(folderName)) {
                check = true;
            }
        }

        // A null folder name is shown as empty text.
        holder.mFolderName.setText(folderName == null ? "" : folderName);
        String imageNum = holder.mImageSize.getContext().getString(R.string.image_picker_albums_image_num);
        // The file count is passed to the localized format string, so a folder with 12 files fills
        // the string's placeholder with 12.
        holder.mImageSize.setText(String.format(imageNum, imageSize));
        holder.mImageFolderCheck.setVisibility(check ? View.VISIBLE : View.GONE);
        try {
            ConfigManager.getInstance().getImageLoader().loadImage(holder.mImageCover, folderCover);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The click listener is set again on every bind and captures the position from that bind.
        holder.itemView.setOnClickListener(v -> {
            // Stored so that later binds mark this folder; nothing here refreshes the rows that
            // are already visible.
            mCurrentImageFolderName = mediaFolder.getFolderName();
            if (mOnImageFolderChangeListener != null) {
                mOnImageFolderChangeListener.onImageFolderChange(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMediaFolderList.size();
    }

    private MediaFolder getItem(int position) {
        return mMediaFolderList.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageCover;
        TextView mFolderName;
        TextView mImageSize;
        RadioButton mImageFolderCheck;

        ViewHolder(View itemView) {
            super(itemView);

            mImageCover = itemView.findViewById(R.id.iv_item_image);
            mFolderName = itemView.findViewById(R.id.tv_item_folder_name);
            mImageSize = itemView.findViewById(R.id.tv_item_image_size);
            mImageFolderCheck = itemView.findViewById(R.id.rb_item_folder_check);
        }

    }

}
