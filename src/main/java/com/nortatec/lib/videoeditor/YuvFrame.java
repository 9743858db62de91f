/*
 * Wraps the three planes of a 4:2:0 YUV frame as buffer, base offset and strides, so pixels are
 * addressed the same way whether they sit in an Image or in a codec ByteBuffer laid out planar or
 * semi-planar. The static factories work out those offsets from the source layout. yIndex and
 * uvIndex turn a visible-pixel coordinate into a buffer index by adding the crop origin, and read
 * and write check every access against the buffer limit. getArgb and toBitmap convert to RGB for
 * pictures, while scaleInto copies one frame into another by nearest-neighbour sampling, which is
 * how decoded frames reach an encoder input.
 */
package com.nortatec.lib.videoeditor;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 一帧 YUV 4:2:0 画面的三个平面（Y 全分辨率，U/V 宽高各一半），可以来自解码器的 Image、
 * 解码器/编码器的 ByteBuffer（平面或半平面排列）。用于把解码出的帧转成图片，或缩放后写入编码器。
 */
public final class YuvFrame {

    /**
     * Grouped with the semi-planar formats in isPlanar, so a buffer reported with this value is
     * read as interleaved chroma.
     */
    private static final int COLOR_QCOM_FORMAT_YUV420_SEMI_PLANAR = 0x7FA30C00;

    /**
     * Each plane is a buffer plus a base offset; in buffer-backed frames all three buffers are the
     * same object and only the bases differ.
     */
    private final ByteBuffer yBuffer;
    private final ByteBuffer uBuffer;
    private final ByteBuffer vBuffer;
    private final int yBase;
    private final int uBase;
    private final int vBase;
    private final int yRowStride;
    /**
     * Row and pixel stride are shared by U and V; a pixel stride of 2 means U and V bytes are
     * interleaved.
     */
    private final int uvRowStride;
    private final int uvPixelStride;
    /**
     * The crop origin is added to every coordinate, so callers address only the visible area, with
     * (0,0) at its top-left.
     */
    private final int cropLeft;
    private final int cropTop;
    /**
     * 可见画面的宽高
     */
    public final int width;
    public final int height;

    private YuvFrame(ByteBuffer y, int yBase, int yRowStride,
                     ByteBuffer u, int uBase, ByteBuffer v, int vBase, int uvRowStride, int uvPixelStride,
                     int cropLeft, int cropTop, int width, int height) {
        this.yBuffer = y;
        this.yBase = yBase;
        this.yRowStride = yRowStride;
        this.uBuffer = u;
        this.uBase = uBase;
        this.vBuffer = v;
        this.vBase = vBase;
        this.uvRowStride = uvRowStride;
        this.uvPixelStride = uvPixelStride;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
        this.width = width;
        this.height = height;
    }

    /**
     * YUV_420_888 的 Image（解码器 getOutputImage / 编码器 getInputImage）
     */
    public static YuvFrame fromImage(Image image) {
        Image.Plane[] planes = image.getPlanes();
        android.graphics.Rect crop = image.getCropRect();
        int left = crop == null ? 0 : crop.left;
        int top = crop == null ? 0 : crop.top;
        // A missing or empty crop rectangle falls back to the full image size.
        int w = crop == null || crop.width() <= 0 ? image.getWidth() : crop.width();
        int h = crop == null || crop.height() <= 0 ? image.getHeight() : crop.height();
        // Bases are 0 because each plane has its own buffer; plane 2 is read with plane 1's row
        // and pixel strides.
        return new YuvFrame(planes[0].getBuffer(), 0, planes[0].getRowStride(),
                planes[1].getBuffer(), 0, planes[2].getBuffer(), 0,
                planes[1].getRowStride(), planes[1].getPixelStride(), left, top, w, h);
    }

    /**
     * 解码器输出的 ByteBuffer，排列方式和尺寸取自输出格式（颜色格式、stride、slice-height、crop-*）
     *
     * @param offset 数据在 buffer 中的起始位置（BufferInfo.offset）
     */
    public static YuvFrame fromCodecBuffer(ByteBuffer buffer, int offset, MediaFormat format) {
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        int stride = getInt(format, "stride", width);
        int sliceHeight = getInt(format, "slice-height", height);
        // Strides and slice heights smaller than the picture are raised to it, so rows and planes
        // never overlap in the index math.
        stride = Math.max(stride, width);
        sliceHeight = Math.max(sliceHeight, height);
        int left = getInt(format, "crop-left", 0);
        int top = getInt(format, "crop-top", 0);
        // Crop edges are inclusive, hence the +1 below: crop-left 0 and crop-right 1919 give a
        // width of 1920.
        int right = getInt(format, "crop-right", width - 1);
        int bottom = getInt(format, "crop-bottom", height - 1);
        // A format without a color key is read as planar.
        int colorFormat = getInt(format, MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        return fromBuffer(buffer, offset, stride, sliceHeight, isPlanar(colorFormat),
                left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * 紧密排列（stride 等于宽）的 ByteBuffer，用于写入编码器
     */
    public static YuvFrame forEncoderBuffer(ByteBuffer buffer, int width, int height, int colorFormat) {
        return fromBuffer(buffer, 0, width, height, isPlanar(colorFormat), 0, 0, width, height);
    }

    /**
     * 紧密排列时一帧的字节数
     */
    public static int frameSize(int width, int height) {
        // Luma bytes plus two chroma planes of quarter size, with odd dimensions rounded up: 5x3
        // gives 15 + 2*3*2 = 27 bytes.
        return width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2);
    }

    private static YuvFrame fromBuffer(ByteBuffer buffer, int offset, int stride, int sliceHeight, boolean planar,
                                       int left, int top, int width, int height) {
        int ySize = stride * sliceHeight;
        if (planar) {
            // Planar: U follows the padded luma plane and V follows U, each chroma plane with half
            // the stride and half the slice height, rounded up. For stride 640 and slice height
            // 480 at offset 0, U starts at 307200 and V at 307200 + 320*240 = 384000.
            int chromaStride = (stride + 1) / 2;
            int uOffset = offset + ySize;
            int vOffset = uOffset + chromaStride * ((sliceHeight + 1) / 2);
            return new YuvFrame(buffer, offset, stride, buffer, uOffset, buffer, vOffset, chromaStride, 1,
                    left, top, width, height);
        } else {
            // Semi-planar: one interleaved chroma plane follows luma with the same row stride as
            // luma; U is the even byte and V the next, so the pixel stride is 2.
            int uvOffset = offset + ySize;
            return new YuvFrame(buffer, offset, stride, buffer, uvOffset, buffer, uvOffset + 1, stride, 2,
                    left, top, width, height);
        }
    }

    /**
     * I420 类（平面）还是 NV12 类（半平面）。Flexible 的 ByteBuffer 按平面处理。
     */
    private static boolean isPlanar(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            case COLOR_QCOM_FORMAT_YUV420_SEMI_PLANAR:
                return false;
            default:
                return true;
        }
    }

    private static int getInt(MediaFormat format, String key, int defaultValue) {
        return format.containsKey(key) ? format.getInteger(key) : defaultValue;
    }

    private static int read(ByteBuffer buffer, int index) {
        // Indices outside the buffer limit read as 0 instead of throwing, so a short or truncated
        // buffer yields dark pixels rather than an exception.
        return index >= 0 && index < buffer.limit() ? buffer.get(index) & 0xFF : 0;
    }

    private static void write(ByteBuffer buffer, int index, int value) {
        // Writes outside the limit are dropped silently.
        if (index >= 0 && index < buffer.limit()) {
            buffer.put(index, (byte) value);
        }
    }

    private int yIndex(int x, int y) {
        return yBase + (cropTop + y) * yRowStride + (cropLeft + x);
    }

    private int uvIndex(int x, int y) {
        // Each chroma sample covers a 2x2 block, so both coordinates are halved after the crop is
        // added; the plane base is added by the caller because U and V have different bases.
        return (((cropTop + y) >> 1) * uvRowStride) + (((cropLeft + x) >> 1) * uvPixelStride);
    }

    /**
     * (x, y) 处像素的 ARGB（BT.601，有限范围）
     */
    public int getArgb(int x, int y) {
        // Fixed-point conversion scaled by 1024 (the shift by 10): 1192/1024 is about 1.164, the
        // luma gain for the 16..235 range. Chroma is centred by subtracting 128, and luma below 16
        // is clamped to black before scaling.
        int yValue = read(yBuffer, yIndex(x, y)) - 16;
        int uvIndex = uvIndex(x, y);
        int u = read(uBuffer, uBase + uvIndex) - 128;
        int v = read(vBuffer, vBase + uvIndex) - 128;
        int c = 1192 * Math.max(0, yValue);
        int r = clamp((c + 1634 * v) >> 10);
        int g = clamp((c - 833 * v - 400 * u) >> 10);
        int b = clamp((c + 2066 * u) >> 10);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /**
     * 转成图片：先按 rotation（0/90/180/270，顺时针）旋转，再按比例居中裁剪、缩放到目标尺寸。
     * 目标宽或高不大于 0 时按画面比例，宽不超过 maxSize。
     */
    public Bitmap toBitmap(int targetWidth, int targetHeight, int rotation, int maxSize) {
        // Rotation is normalised into 0..359 and rounded down to a quarter turn: -90 becomes 270
        // and 100 becomes 90.
        int degrees = ((rotation % 360) + 360) % 360 / 90 * 90;
        boolean swap = degrees == 90 || degrees == 270;
        int displayWidth = swap ? height : width;
        int displayHeight = swap ? width : height;
        if (targetWidth <= 0 || targetHeight <= 0) {
            // The automatic size keeps the aspect ratio and only shrinks, limiting the longer side
            // to maxSize: 1920x1080 with maxSize 480 gives fit 0.25 and 480x270.
            float fit = Math.min(1f, maxSize / (float) Math.max(displayWidth, displayHeight));
            targetWidth = Math.max(1, Math.round(displayWidth * fit));
            targetHeight = Math.max(1, Math.round(displayHeight * fit));
        }
        // 居中裁剪：按较小的缩放比取样，多出的部分两边均分
        float scale = Math.min(displayWidth / (float) targetWidth, displayHeight / (float) targetHeight);
        // For 1920x1080 into 100x100, scale is min(19.2, 10.8) = 10.8, so a centred 1080-wide band
        // is used, with offsetX = (1920 - 1080) / 2 = 420 and offsetY = 0.
        float offsetX = (displayWidth - targetWidth * scale) / 2f;
        float offsetY = (displayHeight - targetHeight * scale) / 2f;
        int[] pixels = new int[targetWidth * targetHeight];
        for (int ty = 0; ty < targetHeight; ty++) {
            // Samples at the centre of each target pixel; the min keeps rounding from stepping
            // past the last row.
            int dy = Math.min(displayHeight - 1, (int) (offsetY + (ty + 0.5f) * scale));
            for (int tx = 0; tx < targetWidth; tx++) {
                int dx = Math.min(displayWidth - 1, (int) (offsetX + (tx + 0.5f) * scale));
                int sx;
                int sy;
                // Maps a display pixel back to the unrotated source. For 90 degrees clockwise,
                // display (0,0) comes from source (0, height-1), the bottom-left corner.
                switch (degrees) {
                    case 90:
                        sx = dy;
                        sy = height - 1 - dx;
                        break;
                    case 180:
                        sx = width - 1 - dx;
                        sy = height - 1 - dy;
                        break;
                    case 270:
                        sx = width - 1 - dy;
                        sy = dx;
                        break;
                    default:
                        sx = dx;
                        sy = dy;
                        break;
                }
                pixels[ty * targetWidth + tx] = getArgb(sx, sy);
            }
        }
        return Bitmap.createBitmap(pixels, targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * 把本帧缩放（最近邻）写满 dst
     */
    public void scaleInto(YuvFrame dst) {
        // Luma pass: each destination pixel takes the source pixel at the proportional position,
        // and the long product avoids int overflow. With a 1920-wide source and a 640-wide target,
        // x=1 maps to 3.
        for (int y = 0; y < dst.height; y++) {
            int sy = Math.min(height - 1, (int) ((long) y * height / dst.height));
            for (int x = 0; x < dst.width; x++) {
                int sx = Math.min(width - 1, (int) ((long) x * width / dst.width));
                write(dst.yBuffer, dst.yIndex(x, y), read(yBuffer, yIndex(sx, sy)));
            }
        }
        // The chroma pass visits one pixel per 2x2 block, since uvIndex gives the same chroma
        // sample for the whole block.
        for (int y = 0; y < dst.height; y += 2) {
            int sy = Math.min(height - 1, (int) ((long) y * height / dst.height));
            for (int x = 0; x < dst.width; x += 2) {
                int sx = Math.min(width - 1, (int) ((long) x * width / dst.width));
                int srcUv = uvIndex(sx, sy);
                int dstUv = dst.uvIndex(x, y);
                write(dst.uBuffer, dst.uBase + dstUv, read(uBuffer, uBase + srcUv));
                write(dst.vBuffer, dst.vBase + dstUv, read(vBuffer, vBase + srcUv));
            }
        }
    }
}
