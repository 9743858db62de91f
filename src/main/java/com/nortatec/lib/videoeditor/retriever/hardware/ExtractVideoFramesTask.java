package com.nortatec.lib.videoeditor.retriever.hardware;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nortatec.lib.videoeditor.Utils;
import com.nortatec.lib.videoeditor.YuvFrame;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFrameFinishListener;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFramePreparedListener;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFrameResultListener;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 用硬件解码器（MediaCodec）从视频中按时间间隔取帧。
 * <p>
 * setDataSource 打开视频、配置解码器，回调 onExtractFramePreparedListener（由它填写取帧设置并启动解码器），
 * 然后在后台线程逐帧解码：每帧先跳到目标时间之前的关键帧，onlySyncFrame 时直接取该关键帧（快），
 * 否则解码到目标时间的那一帧。每取到一帧回调 onExtractFrameResultListener，结束时释放解码器并回调
 * onExtractFrameFinishListener。release 可在任意线程调用，会让取帧尽快停止。
 */
public class ExtractVideoFramesTask {

    private static final String TAG = "ExtractVideoFrames";
    private static final long TIMEOUT_US = 10_000;
    /**
     * 单帧最长解码时间，超过则跳过该帧
     */
    private static final long FRAME_TIMEOUT_MS = 3_000;
    private static final int DEFAULT_FRAME_COUNT = 10;

    public OnExtractFramePreparedListener onExtractFramePreparedListener;
    public OnExtractFrameResultListener onExtractFrameResultListener;
    public OnExtractFrameFinishListener onExtractFrameFinishListener;
    /**
     * 只取关键帧：每个时间点取它之前最近的关键帧，不继续解码到精确时间
     */
    public boolean onlySyncFrame;

    private final Context mContext;
    private final Object mLock = new Object();
    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private volatile boolean isReleased;
    private boolean isRunning;
    private boolean isEndOfStream;
    private long mFrameTimeUs;

    public ExtractVideoFramesTask(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * 打开视频并开始取帧（可以是文件路径或 content:// 地址）
     *
     * @throws IOException 打不开、没有视频轨道或没有可用的解码器
     */
    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("视频地址为空");
        }
        if (isReleased) {
            throw new IOException("task released");
        }
        MediaFormat format;
        int rotation;
        synchronized (mLock) {
            try {
                mExtractor = new MediaExtractor();
                if (path.startsWith("content://")) {
                    mExtractor.setDataSource(mContext, Uri.parse(path), null);
                } else {
                    mExtractor.setDataSource(path);
                }
                int track = Utils.getExtractorMediaTrackIndex(mExtractor, "video/");
                if (track < 0) {
                    throw new IOException("没有视频轨道: " + path);
                }
                mExtractor.selectTrack(track);
                format = mExtractor.getTrackFormat(track);
                if (!format.containsKey(MediaFormat.KEY_DURATION)) {
                    format.setLong(MediaFormat.KEY_DURATION, Utils.getVideoDuration(path));
                }
                rotation = Utils.getVideoRotation(format, path);
                mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                mDecoder.configure(format, null, null, 0);
                isRunning = true;
            } catch (IOException e) {
                releaseResources();
                throw e;
            } catch (RuntimeException e) {
                releaseResources();
                throw new IOException("无法解码视频: " + e.getMessage(), e);
            }
        }

        long duration = format.getLong(MediaFormat.KEY_DURATION);
        ExtractVideoFrameConfig config = new ExtractVideoFrameConfig();
        config.startTime = 0;
        config.endTime = duration;
        config.maxCount = DEFAULT_FRAME_COUNT;
        config.interval = duration / (DEFAULT_FRAME_COUNT - 1);
        try {
            if (onExtractFramePreparedListener != null) {
                onExtractFramePreparedListener.onExtractFramePrepared(mDecoder, format, config);
            } else {
                mDecoder.start();
            }
        } catch (RuntimeException e) {
            synchronized (mLock) {
                isRunning = false;
                releaseResources();
            }
            throw e;
        }
        synchronized (mLock) {
            if (isReleased) {
                isRunning = false;
                releaseResources();
                return;
            }
            isRunning = true;
        }
        Thread thread = new Thread(() -> extractFrames(config, format, rotation), TAG);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 停止取帧并释放解码器（正在取帧时由取帧线程在退出时释放）
     */
    public void release() {
        isReleased = true;
        synchronized (mLock) {
            if (!isRunning) {
                releaseResources();
            }
        }
    }

    private void releaseResources() {
        if (mDecoder != null) {
            try {
                mDecoder.stop();
            } catch (Exception ignored) {
                // 未启动或已出错的解码器不能 stop，直接释放
            }
            mDecoder.release();
            mDecoder = null;
        }
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }

    private void extractFrames(ExtractVideoFrameConfig config, MediaFormat inputFormat, int rotation) {
        boolean result = true;
        try {
            long interval = Math.max(0, config.interval);
            for (int i = 0; i < config.maxCount && !isReleased && !isEndOfStream; i++) {
                long targetTime = config.startTime + i * interval;
                if (targetTime > config.endTime) {
                    break;
                }
                Bitmap frame = decodeFrame(targetTime, inputFormat, config, rotation);
                if (frame != null && !isReleased && onExtractFrameResultListener != null) {
                    onExtractFrameResultListener.onExtractFrameResult(i, mFrameTimeUs, frame);
                }
                if (interval == 0) {
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "extract frames failed", e);
            result = false;
        } finally {
            synchronized (mLock) {
                isRunning = false;
                releaseResources();
            }
        }
        if (onExtractFrameFinishListener != null) {
            onExtractFrameFinishListener.onExtractFrameFinish(result && !isReleased);
        }
    }

    /**
     * 解出 targetTime 处的一帧；到了视频结尾或超时返回 null
     */
    private Bitmap decodeFrame(long targetTime, MediaFormat inputFormat, ExtractVideoFrameConfig config, int rotation) {
        MediaCodec decoder = mDecoder;
        MediaExtractor extractor = mExtractor;
        decoder.flush();
        extractor.seekTo(targetTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        long lastFrameTimeUs = -1;
        long deadline = SystemClock.elapsedRealtime() + FRAME_TIMEOUT_MS;
        while (!isReleased && SystemClock.elapsedRealtime() < deadline) {
            if (!inputDone) {
                int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (inputIndex >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
                    inputBuffer.clear();
                    int size = extractor.readSampleData(inputBuffer, 0);
                    if (size < 0) {
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outputIndex >= 0) {
                boolean endOfStream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                boolean wanted = info.size > 0 && (onlySyncFrame || endOfStream || info.presentationTimeUs >= targetTime);
                Bitmap bitmap = null;
                if (wanted) {
                    bitmap = outputToBitmap(decoder, outputIndex, info, inputFormat, config, rotation);
                    mFrameTimeUs = info.presentationTimeUs;
                } else if (info.size > 0) {
                    lastFrameTimeUs = info.presentationTimeUs;
                }
                decoder.releaseOutputBuffer(outputIndex, false);
                if (bitmap != null) {
                    return bitmap;
                }
                if (endOfStream) {
                    isEndOfStream = true;
                    if (lastFrameTimeUs >= 0 && lastFrameTimeUs < targetTime) {
                        return decodeFrame(lastFrameTimeUs, inputFormat, config, rotation);
                    }
                    return null;
                }
            }
        }
        return null;
    }

    private Bitmap outputToBitmap(MediaCodec decoder, int index, MediaCodec.BufferInfo info, MediaFormat inputFormat,
                                  ExtractVideoFrameConfig config, int rotation) {
        Image image = null;
        try {
            image = decoder.getOutputImage(index);
        } catch (Exception e) {
            // 不提供 Image 的解码器按 ByteBuffer 读取
        }
        if (image != null) {
            try {
                return YuvFrame.fromImage(image).toBitmap(config.targetWidth, config.targetHeight, rotation,
                        ExtractVideoFrameConfig.DEFAULT_TARGET_SIZE);
            } finally {
                image.close();
            }
        }
        ByteBuffer buffer = decoder.getOutputBuffer(index);
        if (buffer == null) {
            return null;
        }
        MediaFormat outputFormat = decoder.getOutputFormat();
        if (!outputFormat.containsKey(MediaFormat.KEY_WIDTH) || !outputFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            outputFormat = inputFormat;
        }
        buffer.limit(info.offset + info.size);
        return YuvFrame.fromCodecBuffer(buffer, info.offset, outputFormat)
                .toBitmap(config.targetWidth, config.targetHeight, rotation, ExtractVideoFrameConfig.DEFAULT_TARGET_SIZE);
    }
}
