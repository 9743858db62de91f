/*
 * Rounds bitmap corners for Glide by drawing the source through a clamped BitmapShader into a
 * pooled bitmap of the same size: one rounded rect, then for TOP or LEFT a plain rect over the
 * side that stays square. equals, hashCode and the disk cache key all depend on radius, margin and
 * corner type, so Glide reuses a cached result only for an identical setup.
 */
package com.nortatec.message.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：按 CornerType 只圆指定一侧的角（全部、上边两角、左边两角），margin 为四周留白。
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Prefix of the disk cache key and seed of hashCode.
     */
    private static final String ID = "com.nortatec.message.glide.RoundedCornersTransformation";

    public enum CornerType {
        ALL,
        TOP,
        LEFT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius) {
        this(radius, 0, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the input's size and ignores outWidth/outHeight; pool.get hands back a
        // cleared bitmap, and setHasAlpha keeps the unpainted margin and corners transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With margin m the shape spans m to size minus m, e.g. a 200x100 image with margin 10
        // draws into 10,10 to 190,90; the shader maps source pixels at their own positions, so the
        // margin crops instead of scaling.
        float right = width - margin;
        float bottom = height - margin;
        // The rounded rect covers the whole image; the sides that keep square corners are then
        // painted over with plain rects.
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        switch (cornerType) {
            case TOP:
                // Repaints from margin plus radius downward, squaring the two bottom corners; e.g.
                // radius 20, margin 0 leaves only the top 20 px rounded.
                canvas.drawRect(new RectF(margin, margin + radius, right, bottom), paint);
                break;
            case LEFT:
                // Repaints from margin plus radius rightward, squaring the two right corners so
                // only the left ones stay round.
                canvas.drawRect(new RectF(margin + radius, margin, right, bottom), paint);
                break;
            case ALL:
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        // Compares every field that changes the drawn output; it must stay in step with hashCode
        // and updateDiskCacheKey or Glide may reuse the wrong cached bitmap.
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // A weighted sum of the fields; different setups can share a hash, e.g. radius 0 with
        // margin 10 and radius 1 with margin 0 both add 10000, and equals then tells them apart.
        return ID.hashCode() + radius * 10000 + margin * 1000 + cornerType.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 16, margin 0 and TOP the key text is the ID followed by _16_0_TOP, so disk
        // entries differ whenever the drawn output would.
        messageDigest.update((ID + "_" + radius + "_" + margin + "_" + cornerType).getBytes(StandardCharsets.UTF_8));
    }
}
