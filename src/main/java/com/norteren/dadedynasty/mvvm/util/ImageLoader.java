/*
 * Loads a URL into an ImageView through Glide, applying a center crop and then rounded corners.
 * RoundOption holds the corner radius and flags for which of the four corners get rounded. The
 * getRoundOption factories build an option either for all corners or for a chosen set.
 */
package com.norteren.dadedynasty.mvvm.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.norteren.dadedynasty.utils.RoundedCornersTransform;

/**
 * 图片加载工具类
 */
public class ImageLoader {

    /**
     * 加载圆角图片
     *
     * @param view 目标view
     * @param url  图片url
     * @param option 圆角配置
     */
    public static void loadRoundImage(Context context, ImageView view, String url, RoundOption option) {
        RoundedCornersTransform transform = new RoundedCornersTransform(context, option.getRoundSize());
        // Corner flags are read from the option at this moment, so later changes to the same
        // RoundOption affect only future loads.
        transform.setNeedCorner(option.isLeftTop(), option.isRightTop(), option.isLeftBottom(), option.isRightBottom());
        // Glide applies the transformations in the given order, so the image is first cropped to
        // the view's bounds and then rounded; in the reverse order the crop could cut the rounded
        // corners away.
        Glide.with(context).load(url).apply(new RequestOptions().transforms(new CenterCrop(), transform)).into(view);
    }

    /**
     * 获取默认的圆角配置项
     */
    public static RoundOption getRoundOption(int roundSize) {
        return new RoundOption(roundSize);
    }

    /**
     * 获取圆角配置项
     */
    public static RoundOption getRoundOption(int roundSize, boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return new RoundOption(roundSize, isLeftTop, isRightTop, isLeftBottom, isRightBottom);
    }

    /**
     * Mutable holder of the corner radius and per-corner flags; its setters let one instance be
     * adjusted and reused across loads.
     */
    public static class RoundOption {

        boolean leftTop;
        boolean rightTop;
        boolean leftBottom;
        boolean rightBottom;
        /**
         * Radius passed unchanged to RoundedCornersTransform, which decides its unit.
         */
        int roundSize;

        public RoundOption(int roundSize) {
            // The single-argument form rounds all four corners.
            leftTop = rightTop = leftBottom = rightBottom = true;
            this.roundSize = roundSize;
        }

        public RoundOption(int roundSize, boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
            this.leftTop = leftTop;
            this.rightTop = rightTop;
            this.leftBottom = leftBottom;
            this.rightBottom = rightBottom;
            this.roundSize = roundSize;
        }

        public boolean isLeftTop() {
            return leftTop;
        }

        public void setLeftTop(boolean leftTop) {
            this.leftTop = leftTop;
        }

        public boolean isRightTop() {
            return rightTop;
        }

        public void setRightTop(boolean rightTop) {
            this.rightTop = rightTop;
        }

        public boolean isLeftBottom() {
            return leftBottom;
        }

        public void setLeftBottom(boolean leftBottom) {
            this.leftBottom = leftBottom;
        }

        public boolean isRightBottom() {
            return rightBottom;
        }

        public void setRightBottom(boolean rightBottom) {
            this.rightBottom = rightBottom;
        }

        public int getRoundSize() {
            return roundSize;
        }

        public void setRoundSiz(int roundSize) {
            this.roundSize = roundSize;
        }
    }

}
