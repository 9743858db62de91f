/*
 * Cuts a time range out of a video file into an MP4, either by copying compressed samples or, when
 * a different output size is asked for, by decoding, scaling and re-encoding the video as H.264.
 * cut validates the request, probes the track formats, writes the video track first and then
 * copies audio over the same range, using one MediaMuxer that all helpers reach through fields.
 * Each helper opens its own MediaExtractor and releases it when done. The muxer needs all its
 * tracks before start, so startMuxer adds the audio track together with the video track. Progress
 * runs from 0 to 0.9 for video and from 0.9 to 1 for audio, and every loop polls the Listener for
 * cancellation.
 */
package com.nortatec.lib.videoeditor.cut;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.nortatec.lib.videoeditor.Utils;
import com.nortatec.lib.videoeditor.YuvFrame;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CancellationException;

/**
 * 剪出视频 [startTimeMs, endTimeMs] 一段，写成 MP4（MediaExtractor 读取，MediaMuxer 写入）。
 * <ul>
 * <li>输出尺寸与原视频相同时直接复制压缩数据：视频从起点之前最近的关键帧开始（保证能解码），到终点为止；</li>
 * <li>尺寸不同时用 MediaCodec 解码、按新尺寸缩放、再编码（H.264），画面精确从起点开始。</li>
 * </ul>
 * 音频轨道（如有）按同样的时间范围直接复制。原视频的方向加上 degrees 写入输出文件。
 */
public class VideoCutter {

    public interface Listener {

        void onProgress(float progress);

        boolean isCancelled();
    }

    private static final String OUTPUT_VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Wait for each dequeue call, in microseconds (10 ms).
     */
    private static final long TIMEOUT_US = 10_000;
    /**
     * 编解码器连续这么久没有产出时认为卡住
     */
    private static final long STALL_TIMEOUT_MS = 10_000;
    private static final int DEFAULT_BITRATE = 4_000_000;
    private static final int DEFAULT_FRAME_RATE = 24;
    /**
     * Share of the progress range given to the video track; audio fills the rest.
     */
    private static final float VIDEO_PROGRESS = 0.9f;

    private final VideoCutAsyncTask.Processor mProcessor;
    private Listener mListener;
    private MediaMuxer mMuxer;
    /**
     * Muxer track indices stay -1 until the tracks are added; the audio index is set in
     * startMuxer.
     */
    private int mMuxerVideoTrack = -1;
    private int mMuxerAudioTrack = -1;
    /**
     * Kept from the probe so startMuxer can add the audio track as soon as the video track is
     * ready.
     */
    private MediaFormat mAudioFormat;
    /**
     * Keeps the transcode path from adding the video track or starting the muxer twice.
     */
    private boolean isMuxerStarted;
    /**
     * Counts video samples written; cut checks it before copying audio, to reject a range with no
     * picture.
     */
    private int mWrittenSamples;

    public VideoCutter(VideoCutAsyncTask.Processor processor) {
        this.mProcessor = processor;
    }

    public String cut(Listener listener) throws Exception {
        mListener = listener;
        VideoCutAsyncTask.Processor p = mProcessor;
        if (TextUtils.isEmpty(p.input) || !new File(p.input).isFile()) {
            throw new IOException("视频文件不存在: " + p.input);
        }
        if (TextUtils.isEmpty(p.output)) {
            throw new IOException("输出地址为空");
        }
        // Negative starts are clamped to 0, and milliseconds become microseconds for the
        // extractor.
        long startUs = Math.max(0, p.startTimeMs) * 1000L;
        long endUs = p.endTimeMs * 1000L;
        if (endUs <= startUs) {
            throw new IllegalArgumentException("结束时间必须晚于开始时间");
        }

        // The probe extractor only reads track formats and is released before any copying starts.
        MediaExtractor probe = openExtractor();
        int videoTrack;
        int audioTrack;
        MediaFormat videoFormat;
        try {
            videoTrack = Utils.getExtractorMediaTrackIndex(probe, "video/");
            audioTrack = Utils.getExtractorMediaTrackIndex(probe, "audio/");
            if (videoTrack < 0) {
                throw new IOException("没有视频轨道: " + p.input);
            }
            videoFormat = probe.getTrackFormat(videoTrack);
            mAudioFormat = audioTrack >= 0 ? probe.getTrackFormat(audioTrack) : null;
        } finally {
            probe.release();
        }

        int srcWidth = videoFormat.containsKey(MediaFormat.KEY_WIDTH) ? videoFormat.getInteger(MediaFormat.KEY_WIDTH) : 0;
        int srcHeight = videoFormat.containsKey(MediaFormat.KEY_HEIGHT) ? videoFormat.getInteger(MediaFormat.KEY_HEIGHT) : 0;
        // Sizes are rounded down to even because chroma is subsampled by 2: 721 becomes 720. A
        // zero or negative size, or the source size, means no re-encode.
        int outWidth = p.outWidth / 2 * 2;
        int outHeight = p.outHeight / 2 * 2;
        boolean transcode = outWidth > 0 && outHeight > 0 && (outWidth != srcWidth || outHeight != srcHeight);
        // Source rotation plus the requested extra turn, normalised: 270 + 180 gives 90.
        int orientation = normalizeDegrees(Utils.getVideoRotation(videoFormat, p.input) + p.degrees);

        File outFile = new File(p.output);
        boolean success = false;
        mMuxer = new MediaMuxer(p.output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            mMuxer.setOrientationHint(orientation);
            long baseUs;
            // Re-encoded output starts exactly at startUs, so timestamps are shifted by it; copied
            // output starts at the preceding keyframe, which becomes time 0.
            if (transcode) {
                baseUs = startUs;
                transcodeVideo(videoTrack, videoFormat, startUs, endUs, outWidth, outHeight);
            } else {
                baseUs = findSyncStart(videoTrack, videoFormat, startUs);
                // The video track is added first, then startMuxer adds audio and starts; in the
                // transcode path the same happens when the encoder reports its output format.
                mMuxerVideoTrack = mMuxer.addTrack(videoFormat);
                startMuxer();
                copySamples(videoTrack, videoFormat, baseUs, endUs, baseUs, mMuxerVideoTrack, 0, VIDEO_PROGRESS);
            }
            if (mWrittenSamples == 0) {
                throw new IOException("所选时间段内没有视频画面");
            }
            if (audioTrack >= 0) {
                // Audio uses the same base as video so both stay in sync; audio samples before
                // baseUs are skipped.
                copySamples(audioTrack, mAudioFormat, baseUs, endUs, baseUs, mMuxerAudioTrack, VIDEO_PROGRESS, 1f);
            }
            mMuxer.stop();
            success = true;
            mListener.onProgress(1f);
            return outFile.getAbsolutePath();
        } finally {
            try {
                mMuxer.release();
            } catch (Exception ignored) {
                // 已出错的 muxer 释放时可能再抛异常，以最初的异常为准
            }
            // A failure or cancellation leaves no partial file behind.
            if (!success && outFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                outFile.delete();
            }
        }
    }

    private MediaExtractor openExtractor() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mProcessor.input);
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return extractor;
    }

    private void checkCancelled() {
        if (mListener.isCancelled()) {
            // Unchecked, so it unwinds through every loop to the finally block in cut, which
            // deletes the partial output.
            throw new CancellationException("cancelled");
        }
    }

    private void startMuxer() {
        if (mAudioFormat != null) {
            mMuxerAudioTrack = mMuxer.addTrack(mAudioFormat);
        }
        mMuxer.start();
        isMuxerStarted = true;
    }

    private static int normalizeDegrees(int degrees) {
        return ((degrees % 360) + 360) % 360 / 90 * 90;
    }

    /**
     * Uses the track's max input size when present, otherwise 256 KiB for audio and 2 MiB for
     * anything else.
     */
    private static ByteBuffer allocateSampleBuffer(MediaFormat format) {
        int size = 0;
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            size = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }
        if (size <= 0) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            size = mime != null && mime.startsWith("audio/") ? 256 * 1024 : 2 * 1024 * 1024;
        }
        return ByteBuffer.allocateDirect(size);
    }

    /**
     * 起点处（或之前最近）的关键帧时间。从这里开始复制，输出的第一帧才能单独解码。
     */
    private long findSyncStart(int track, MediaFormat format, long startUs) throws IOException {
        MediaExtractor extractor = openExtractor();
        try {
            extractor.selectTrack(track);
            // The walk below runs from the keyframe the seek lands on up to the first sample after
            // startUs, remembering the last keyframe at or before startUs. With keyframes at 0 and
            // 2,000,000 us and startUs 3,000,000, the result is 2,000,000.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = allocateSampleBuffer(format);
            long sync = -1;
            long lastBefore = -1;
            long first = -1;
            boolean reachesStart = false;
            while (true) {
                checkCancelled();
                buffer.clear();
                if (extractor.readSampleData(buffer, 0) < 0) {
                    break;
                }
                long time = extractor.getSampleTime();
                if (first < 0) {
                    first = time;
                }
                if (time >= startUs) {
                    reachesStart = true;
                }
                if (time > startUs) {
                    break;
                }
                lastBefore = time;
                if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    sync = time;
                }
                extractor.advance();
            }
            // Thrown when the track ends before any sample reaches startUs, that is, when the
            // start lies beyond the video.
            if (!reachesStart) {
                throw new IOException("所选时间段内没有视频画面");
            }
            if (sync >= 0) {
                return sync;
            }
            // If none of the walked samples has the sync flag, falls back to the last sample at or
            // before startUs, or else to the first one read.
            return lastBefore >= 0 ? lastBefore : first;
        } finally {
            extractor.release();
        }
    }

    /**
     * 把一个轨道中时间在 [fromUs, endUs] 的样本原样写入 muxer，时间减去 baseUs
     */
    private void copySamples(int track, MediaFormat format, long fromUs, long endUs, long baseUs, int muxerTrack,
                             float progressFrom, float progressTo) throws IOException {
        MediaExtractor extractor = openExtractor();
        try {
            extractor.selectTrack(track);
            // Seeking to the previous keyframe can land before fromUs; those samples are read but
            // not written.
            extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = allocateSampleBuffer(format);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                checkCancelled();
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long time = extractor.getSampleTime();
                // The first sample past endUs ends the copy; a sample exactly at endUs is still
                // written.
                if (time > endUs) {
                    break;
                }
                if (time >= fromUs) {
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    // Offset 0 because the sample was read to the start of the buffer; only the
                    // keyframe flag is carried over.
                    info.set(0, size, time - baseUs, flags);
                    mMuxer.writeSampleData(muxerTrack, buffer, info);
                    mWrittenSamples++;
                    // The fraction of the range covered so far is mapped into this track's
                    // progress share: halfway through the video track reports 0.45.
                    float fraction = (float) (time - fromUs) / Math.max(1, endUs - fromUs);
                    mListener.onProgress(progressFrom + (progressTo - progressFrom) * Math.min(1f, fraction));
                }
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    /**
     * 解码 [startUs, endUs] 的画面，缩放到 outWidth x outHeight 后编码写入 muxer
     */
    private void transcodeVideo(int track, MediaFormat videoFormat, long startUs, long endUs,
                                int outWidth, int outHeight) throws IOException {
        MediaExtractor extractor = openExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        try {
            extractor.selectTrack(track);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            // A fresh decoder format carries only mime, size, codec-specific data and max input
            // size, and asks for flexible YUV 4:2:0 so output can be read as an Image or as a YUV
            // ByteBuffer.
            MediaFormat decodeFormat = MediaFormat.createVideoFormat(videoFormat.getString(MediaFormat.KEY_MIME),
                    videoFormat.getInteger(MediaFormat.KEY_WIDTH), videoFormat.getInteger(MediaFormat.KEY_HEIGHT));
            copyKeys(videoFormat, decodeFormat, "csd-0", "csd-1", "csd-2", MediaFormat.KEY_MAX_INPUT_SIZE);
            decodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(decodeFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(decodeFormat, null, null, 0);
            decoder.start();

            encoder = MediaCodec.createEncoderByType(OUTPUT_VIDEO_MIME);
            int colorFormat = chooseEncoderColorFormat(encoder);
            MediaFormat encodeFormat = MediaFormat.createVideoFormat(OUTPUT_VIDEO_MIME, outWidth, outHeight);
            encodeFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            encodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, mProcessor.bitrate > 0 ? mProcessor.bitrate : DEFAULT_BITRATE);
            encodeFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mProcessor.frameRate > 0 ? mProcessor.frameRate : DEFAULT_FRAME_RATE);
            // One-second keyframe interval.
            encodeFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder.configure(encodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            // Transcoder drives both codecs until the encoder signals end of stream; the finally
            // block releases them even on failure or cancellation.
            new Transcoder(extractor, videoFormat, decoder, encoder, colorFormat, startUs, endUs, outWidth, outHeight).run();
        } finally {
            releaseCodec(decoder);
            releaseCodec(encoder);
            extractor.release();
        }
    }

    private static void copyKeys(MediaFormat from, MediaFormat to, String... keys) {
        for (String key : keys) {
            if (!from.containsKey(key)) {
                continue;
            }
            // Codec-specific data is a byte buffer; the other copied key, max input size, is an
            // integer.
            if (key.startsWith("csd-")) {
                to.setByteBuffer(key, from.getByteBuffer(key));
            } else {
                to.setInteger(key, from.getInteger(key));
            }
        }
    }

    private static void releaseCodec(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            // stop may throw on a codec in an error state, but release still runs.
            codec.stop();
        } catch (Exception ignored) {
            // 出错的编解码器不能 stop，直接释放
        }
        codec.release();
    }

    /**
     * 编码器支持的输入颜色格式：优先 Flexible（用 Image 写入），其次 I420、NV12
     */
    private static int chooseEncoderColorFormat(MediaCodec encoder) {
        int[] supported;
        try {
            // If the capability lookup throws, planar I420 is assumed.
            supported = encoder.getCodecInfo().getCapabilitiesForType(OUTPUT_VIDEO_MIME).colorFormats;
        } catch (Exception e) {
            return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        }
        int[] preferred = {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar};
        // The preference order wins over the order of the encoder's own list.
        for (int format : preferred) {
            for (int candidate : supported) {
                if (candidate == format) {
                    return format;
                }
            }
        }
        // Flexible is used when none of the three is listed.
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    }

    /**
     * 一次转码：提取器 → 解码器 → 缩放 → 编码器 → muxer
     */
    private class Transcoder {
        private final MediaExtractor extractor;
        private final MediaFormat sourceFormat;
        private final MediaCodec decoder;
        private final MediaCodec encoder;
        private final int colorFormat;
        private final long startUs;
        private final long endUs;
        private final int outWidth;
        private final int outHeight;
        private final MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
        private final MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();
        private boolean inputDone;
        private boolean decoderDone;
        private boolean encoderDone;
        private long lastActivity = SystemClock.elapsedRealtime();

        Transcoder(MediaExtractor extractor, MediaFormat sourceFormat, MediaCodec decoder, MediaCodec encoder,
                   int colorFormat, long startUs, long endUs, int outWidth, int outHeight) {
            this.extractor = extractor;
            this.sourceFormat = sourceFormat;
            this.decoder = decoder;
            this.encoder = encoder;
            this.colorFormat = colorFormat;
            this.startUs = startUs;
            this.endUs = endUs;
            this.outWidth = outWidth;
            this.outHeight = outHeight;
        }

        void run() throws IOException {
            while (!encoderDone) {
                checkCancelled();
                // No stage has moved for STALL_TIMEOUT_MS.
                if (SystemClock.elapsedRealtime() - lastActivity > STALL_TIMEOUT_MS) {
                    throw new IOException("视频编解码超时");
                }
                feedDecoder();
                drainDecoder();
                drainEncoder();
            }
        }

        private void feedDecoder() {
            if (inputDone) {
                return;
            }
            int index = decoder.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                return;
            }
            ByteBuffer buffer = decoder.getInputBuffer(index);
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            // End of stream goes to the decoder once the extractor runs out or reaches a sample
            // past endUs; that sample is not sent.
            if (size < 0 || time > endUs) {
                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                inputDone = true;
            } else {
                decoder.queueInputBuffer(index, 0, size, time, 0);
                extractor.advance();
            }
            lastActivity = SystemClock.elapsedRealtime();
        }

        private void drainDecoder() throws IOException {
            if (decoderDone) {
                return;
            }
            int index = decoder.dequeueOutputBuffer(decoderInfo, TIMEOUT_US);
            if (index < 0) {
                return;
            }
            lastActivity = SystemClock.elapsedRealtime();
            boolean endOfStream = (decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            long time = decoderInfo.presentationTimeUs;
            // Frames before startUs come from the preceding keyframe and are decoded only to build
            // up the picture; they are dropped here, and kept frames are shifted so that startUs
            // becomes 0.
            if (decoderInfo.size > 0 && time >= startUs && time <= endUs) {
                encodeFrame(index, time - startUs);
            }
            // Released after encodeFrame, which has already copied the pixels into the encoder's
            // input.
            decoder.releaseOutputBuffer(index, false);
            // The first frame past endUs also ends encoding, without waiting for the decoder to
            // drain.
            if (endOfStream || time > endUs) {
                decoderDone = true;
                queueEncoderInput(null, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }

        private void encodeFrame(int decoderIndex, long presentationTimeUs) throws IOException {
            Image image = null;
            try {
                // Image access comes first because it gives the planes and strides directly.
                image = decoder.getOutputImage(decoderIndex);
            } catch (Exception ignored) {
                // 不提供 Image 的解码器按 ByteBuffer 读取
            }
            try {
                YuvFrame frame;
                if (image != null) {
                    frame = YuvFrame.fromImage(image);
                } else {
                    ByteBuffer buffer = decoder.getOutputBuffer(decoderIndex);
                    MediaFormat format = decoder.getOutputFormat();
                    if (!format.containsKey(MediaFormat.KEY_WIDTH) || !format.containsKey(MediaFormat.KEY_HEIGHT)) {
                        // Falls back to the source track's size when the output format lacks one.
                        format = sourceFormat;
                    }
                    // Limits reads to this frame's bytes, so YuvFrame.read returns 0 for anything
                    // past them.
                    buffer.limit(decoderInfo.offset + decoderInfo.size);
                    frame = YuvFrame.fromCodecBuffer(buffer, decoderInfo.offset, format);
                }
                queueEncoderInput(frame, presentationTimeUs, 0);
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }

        /**
         * 等到编码器有空的输入缓冲（期间继续取出编码结果），写入缩放后的一帧；frame 为 null 时写入结束标记
         */
        private void queueEncoderInput(YuvFrame frame, long presentationTimeUs, int flags) throws IOException {
            int index;
            // While the encoder has no free input, its output is drained; an encoder holding full
            // output buffers would otherwise never free an input.
            while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                checkCancelled();
                if (SystemClock.elapsedRealtime() - lastActivity > STALL_TIMEOUT_MS) {
                    throw new IOException("视频编码超时");
                }
                drainEncoder();
            }
            lastActivity = SystemClock.elapsedRealtime();
            if (frame == null) {
                encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, flags);
                return;
            }
            // The queued size is the tightly packed frame; for a ByteBuffer input it is cut to the
            // buffer's capacity.
            int size = YuvFrame.frameSize(outWidth, outHeight);
            Image image = null;
            try {
                image = encoder.getInputImage(index);
            } catch (Exception ignored) {
                // 不提供 Image 的编码器按 ByteBuffer 写入
            }
            if (image != null) {
                // The Image describes the encoder's own layout, so scaleInto writes with its
                // strides.
                frame.scaleInto(YuvFrame.fromImage(image));
                image.close();
            } else {
                ByteBuffer buffer = encoder.getInputBuffer(index);
                buffer.clear();
                size = Math.min(size, buffer.capacity());
                // Without an Image, the buffer is filled tightly packed in the chosen color
                // format.
                frame.scaleInto(YuvFrame.forEncoderBuffer(buffer, outWidth, outHeight, colorFormat));
            }
            encoder.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
        }

        private void drainEncoder() throws IOException {
            while (!encoderDone) {
                int index = encoder.dequeueOutputBuffer(encoderInfo, TIMEOUT_US);
                // The output format carries the codec-specific data, so the video track is added
                // and the muxer started here, before any encoded sample.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (!isMuxerStarted) {
                        mMuxerVideoTrack = mMuxer.addTrack(encoder.getOutputFormat());
                        startMuxer();
                    }
                    continue;
                }
                if (index < 0) {
                    return;
                }
                lastActivity = SystemClock.elapsedRealtime();
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                boolean config = (encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec-config buffers are skipped because their data already reaches the muxer
                // through the output format.
                if (!config && encoderInfo.size > 0 && buffer != null) {
                    // Starts the muxer here if data arrives without a format-change signal.
                    if (!isMuxerStarted) {
                        mMuxerVideoTrack = mMuxer.addTrack(encoder.getOutputFormat());
                        startMuxer();
                    }
                    mMuxer.writeSampleData(mMuxerVideoTrack, buffer, encoderInfo);
                    mWrittenSamples++;
                    // Encoder timestamps are already relative to startUs, so dividing by the range
                    // length gives the fraction of video encoded.
                    float fraction = (float) encoderInfo.presentationTimeUs / Math.max(1, endUs - startUs);
                    mListener.onProgress(VIDEO_PROGRESS * Math.min(1f, fraction));
                }
                encoder.releaseOutputBuffer(index, false);
                if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    encoderDone = true;
                }
            }
        }
    }
}
