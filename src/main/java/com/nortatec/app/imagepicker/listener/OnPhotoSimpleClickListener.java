package com.nortatec.app.imagepicker.listener;

/**
 * 预览大图
 */
public interface OnPhotoSimpleClickListener {

    /**
     * 预览大图
     */
    void onPhotoSimpleClick(String imagePath);
}
