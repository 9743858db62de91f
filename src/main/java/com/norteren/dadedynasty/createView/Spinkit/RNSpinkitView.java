package com.norteren.dadedynasty.createView.Spinkit;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;

import java.util.Locale;

/**
 * The spinner of RNSpinkit: a SpinKit sprite of the JS type ("ThreeBounce", "Wave", "9CubeGrid",
 * ...), colour and size (dp), drawn centred in the view. A type SpinKit does not have shows as
 * ThreeBounce.
 */
public class RNSpinkitView extends SpinKitView {
    private static final String DEFAULT_TYPE = "ThreeBounce";

    private String mType = DEFAULT_TYPE;
    private int mColor = Color.WHITE;
    private double mSizeDp = 48.0;

    public RNSpinkitView(ThemedReactContext context) {
        super(context);
        applySprite();
    }

    public void setSpriteType(String type) {
        mType = type == null ? DEFAULT_TYPE : type;
        applySprite();
    }

    public void setSpriteColor(int color) {
        mColor = color;
        Drawable drawable = getIndeterminateDrawable();
        if (drawable instanceof Sprite) {
            ((Sprite) drawable).setColor(color);
        }
    }

    public void setSpriteSize(double size) {
        mSizeDp = size;
        applyBounds();
        invalidate();
    }

    public String getSpriteType() {
        return mType;
    }

    private void applySprite() {
        Sprite sprite = SpriteFactory.create(toStyle(mType));
        sprite.setColor(mColor);
        setIndeterminateDrawable(sprite);
        applyBounds();
    }

    /**
     * JS names the styles in camel case ("FadingCircle"), SpinKit in upper case ("FADING_CIRCLE");
     * "Bounce", "CircleFlip" and "9CubeGrid" have other names there.
     */
    static Style toStyle(String type) {
        String name;
        if ("Bounce".equals(type)) {
            name = "DOUBLE_BOUNCE";
        } else if ("CircleFlip".equals(type)) {
            name = "ROTATING_PLANE";
        } else if ("9CubeGrid".equals(type)) {
            name = "CUBE_GRID";
        } else {
            name = type.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase(Locale.US);
        }
        for (Style style : Style.values()) {
            if (style.name().equals(name)) {
                return style;
            }
        }
        return Style.THREE_BOUNCE;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyBounds();
    }

    /**
     * The sprite takes a square of the JS size, centred, never larger than the view.
     */
    private void applyBounds() {
        Drawable drawable = getIndeterminateDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        int size = Math.min((int) PixelUtil.toPixelFromDIP(mSizeDp), Math.min(width, height));
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        drawable.setBounds(new Rect(left, top, left + size, top + size));
    }
}
