/*
 * Pairs an image path with the type code that the multi-type list adapter reads through
 * MultiItemEntity.
 */
package com.nortatec.message.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nortatec.lib.basekit.base.model.BaseModel;

/**
 * 举报页图片选择的一项：类型 0 为已选图片，1 为添加按钮
 */
public class ImagePickerInfo extends BaseModel implements MultiItemEntity {

    private String imagePath;

    /**
     * 0 图片，1 添加按钮
     */
    private int itemType;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Implements MultiItemEntity, so the adapter picks the cell layout from this value. An unset
     * type is 0, the image cell.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
