/*
 * Stand-in for the NetEase NRTC SDK (com.netease.nrtc): the video render view. There is no video
 * decoding here, so it is a plain View that paints a solid colour while a stream is bound (one
 * colour for the local camera, another for a remote user) with the stream's name on it, and
 * black when nothing is bound or after release().
 */
package com.netease.nrtc.video.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TextureViewRenderer extends View implements IVideoRender {

    /** Prefix the engine gives local camera sources; remote sources are account names. */
    public static final String LOCAL_SOURCE_PREFIX = "Camera";

    private static final int COLOR_NONE = Color.BLACK;
    private static final int COLOR_LOCAL = Color.rgb(0x1E, 0x6E, 0x5A);
    private static final int COLOR_REMOTE = Color.rgb(0x3A, 0x3F, 0x8C);

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mSource;
    private boolean mMirror;
    private int mScalingType;

    public TextureViewRenderer(Context context) {
        this(context, null);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void setSource(String source, boolean mirror, int scalingType) {
        mSource = source;
        mMirror = mirror;
        mScalingType = scalingType;
        postInvalidate();
    }

    @Override
    public String getSource() {
        return mSource;
    }

    public boolean isMirror() {
        return mMirror;
    }

    public int getScalingType() {
        return mScalingType;
    }

    @Override
    public void release() {
        setSource(null, false, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSource == null) {
            canvas.drawColor(COLOR_NONE);
            return;
        }
        canvas.drawColor(mSource.startsWith(LOCAL_SOURCE_PREFIX) ? COLOR_LOCAL : COLOR_REMOTE);
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mSource, getWidth() / 2f, y, mTextPaint);
    }
}
