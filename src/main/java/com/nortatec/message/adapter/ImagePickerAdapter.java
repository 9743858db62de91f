/*
 * Grid adapter for chosen images that mixes two item types taken from each ImagePickerInfo. Type 0
 * shows one picture with delete and tap targets, and type 1 is the add tile, labelled with a count
 * of the picked images out of the spanCount value.
 */
package com.nortatec.message.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortatec.message.R;
import com.nortatec.message.bean.ImagePickerInfo;

import java.util.List;

public class ImagePickerAdapter extends BaseMultiItemQuickAdapter<ImagePickerInfo, BaseViewHolder> {

    private Context mContext = null;
    private int mspanCount = 0;

    public ImagePickerAdapter(Context context, int spanCount, List<ImagePickerInfo> data) {
        super(data);
        this.mContext = context;
        this.mspanCount = spanCount;
        // Type 0 maps to the picture layout and type 1 to the add-tile layout; items of any other
        // type are not bound by convert.
        addItemType(0, R.layout.layout_image_picker_pic_item);
        addItemType(1, R.layout.layout_image_picker_selector_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImagePickerInfo item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                ImageView image = helper.getView(R.id.image);
                Glide.with(mContext).load(item.getImagePath())
                        .centerCrop()
                        .placeholder(R.drawable.message_default_portrait_img)
                        .error(R.drawable.message_default_portrait_img)
                        .into(image);

                // Registers the delete icon and the image as child-click targets, so the host's
                // child-click listener receives both.
                helper.addOnClickListener(R.id.delete_img);
                helper.addOnClickListener(R.id.image);
                break;
            case 1:
                String addpic = mContext.getResources().getString(R.string.message_add_pic);
                int size = 0;
                if (getData() != null) {
                    size = getData().size();
                }
                // One is subtracted so the add tile itself is not counted. For example, three
                // items with spanCount 9 show the add label followed by "2/9", and an empty or
                // null list shows "0/9".
                size--;
                if (size < 0) {
                    size = 0;
                }
                String count = addpic + size + "/" + mspanCount;
                helper.setText(R.id.image_count_tv, count);
                helper.addOnClickListener(R.id.selector_layout);
                break;
            default:
                break;
        }
    }
}
