/*
 * Shows an image with an optional icon painted over its centre, such as a play marker on a video
 * thumbnail. The icon comes from the msg_center_image attribute at construction or from the
 * setCenterImage overloads later. Each setter calls invalidate so onDraw repaints with the new
 * icon. clearCenterImage removes only the icon, while clearImage removes only the underlying
 * image.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.nortatec.message.R;

public class VideoImageView extends AppCompatImageView {
    //播放图标
    private Drawable mPlayDrawable;

    private Paint mPaint;

    public VideoImageView(Context context) {
        this(context, null);
    }

    public VideoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MsgVideoImageView);
        // A resource id of 0 means the attribute was not set in XML; then no icon is loaded and
        // onDraw draws only the image.
        int id = typedArray.getResourceId(R.styleable.MsgVideoImageView_msg_center_image, 0);
        typedArray.recycle();
        if (id != 0) {
            mPlayDrawable = ContextCompat.getDrawable(context, id);
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the icon lands on top of it.
        super.onDraw(canvas);
        if (mPlayDrawable != null) {
            // The icon is drawn centered in the view, at its
            // intrinsic size. For a 200 px wide view and a 48 px icon, x = 100 - 24 = 76.
            int x = getMeasuredWidth() / 2 - (mPlayDrawable.getIntrinsicWidth() / 2);//video_msg的x轴坐标
            int y = getMeasuredHeight() / 2 - (mPlayDrawable.getIntrinsicHeight() / 2);//video_msg的y轴坐标
            // Bounds are set again on every draw so that a drawable swapped in by a setter, or a
            // view with a new size, is still placed at the centre.
            mPlayDrawable.setBounds(x, y, x + mPlayDrawable.getIntrinsicWidth(), y + mPlayDrawable.getIntrinsicHeight());
            mPlayDrawable.draw(canvas);
        }
    }

    /**
     * 设置中心图标
     *
     * @param id
     */
    public void setCenterImage(@DrawableRes int id) {
        mPlayDrawable = ContextCompat.getDrawable(getContext(), id);
        invalidate();
    }

    public void setCenterImage(Drawable drawable) {
        mPlayDrawable = drawable;
        invalidate();
    }

    /**
     * 清空中心图标
     */
    public void clearCenterImage() {
        mPlayDrawable = null;
        invalidate();
    }

    /**
     * 清空图像
     */
    public void clearImage() {
        setImageDrawable(null);
        invalidate();
    }

}
