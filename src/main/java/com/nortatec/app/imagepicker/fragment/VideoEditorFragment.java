/*
 * Lets the user pick a time range from a video and cuts that range to a new file. A horizontal
 * strip of thumbnails is filled by a hardware frame-extraction task, and a time-select view with
 * start and end handles and a progress bar marks the range. Playback goes through the host's
 * VideoEditorMediaPlayerCallback. Three shared microsecond values tie the pieces together: the
 * strip's scroll time plus a handle offset gives an absolute position, divided by 1000 for player
 * seeks and cut bounds. Setup runs in order: views, video limits, strip, then a posted extractor
 * start. The extractor's prepared callback sizes the strip, and its results append thumbnails.
 */
package com.nortatec.app.imagepicker.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.adapter.VideoEditorFramesAdapter;
import com.nortatec.app.imagepicker.listener.VideoEditorMediaPlayerCallback;
import com.nortatec.app.imagepicker.view.VideoFrameRecyclerView;
import com.nortatec.app.imagepicker.view.VideoTimeSelectView;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.dialog.JDProgressDialog;
import com.nortatec.lib.videoeditor.Utils;
import com.nortatec.lib.videoeditor.cut.VideoCutAsyncTask;
import com.nortatec.lib.videoeditor.retriever.hardware.ExtractVideoFrameConfig;
import com.nortatec.lib.videoeditor.retriever.hardware.ExtractVideoFramesTask;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFrameFinishListener;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFramePreparedListener;
import com.nortatec.lib.videoeditor.retriever.hardware.listener.OnExtractFrameResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the time-select and extraction listener interfaces so that the seek bars, the
 * progress bar and the extraction task all call back into this one instance, which owns the shared
 * offsets.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoEditorFragment extends Fragment implements VideoTimeSelectView.OnSeekBarListener, VideoTimeSelectView.OnProgressBarListener,
        OnExtractFramePreparedListener, OnExtractFrameResultListener, OnExtractFrameFinishListener {

    /**
     * Set only when the host context implements the interface, and cleared in onDetach, so every
     * use below checks it for null first.
     */
    VideoEditorMediaPlayerCallback mediaPlayerCallback;

    /**
     * Both limits are in microseconds: 60 s and 1 s. They are the defaults when the arguments omit
     * them.
     */
    public static final long DEFAULT_MAX_TIME = 60 * 1000000L; // us
    public static final long DEFAULT_MIN_TIME = 1 * 1000000L; // us

    public static final int DEFAULT_CUT_VIDEO_FRAMERATE = 24;
    /**
     * 24 * 208 * 1000 gives 4,992,000 bits per second, used when no "bitrate" argument is given.
     */
    public static final int DEFAULT_CUT_VIDEO_BITRATE = DEFAULT_CUT_VIDEO_FRAMERATE * 208 * 1000;

    private View rootView;

    /**
     * Compared against the microsecond limits in initVideo and scaled against pixels in
     * onScrolled, so it is treated as microseconds.
     */
    private long mVideoDuration;
    private String mVideoPath;
    private String mOutPath;
    /**
     * Grows by 90 on each rotate tap and is never wrapped here; only the value handed to the cut
     * processor is reduced modulo 360.
     */
    private int mDegrees;
    private int mCutBitRate;
    private int mCutFrameRate;
    /**
     * Width and height stay 0 when the arguments omit them, and are passed to the cut processor as
     * they are.
     */
    private int mOutVideoWidth;
    private int mOutVideoHeight;
    private long mCutMaxDuration;
    private long mCutMinDuration;

    private VideoCutAsyncTask mVideoCutAsyncTask;
    private ExtractVideoFramesTask mExtractVideoFramesTask;

    private VideoFrameRecyclerView mFrameRecyclerView;
    private TextView mSelectDurationText;
    private VideoTimeSelectView mTimeSelectView;
    private VideoEditorFramesAdapter mEditorFramesAdapter;

    private JDProgressDialog mProgressDialog;

    /**
     * Both handle offsets are measured from the left edge of the visible strip window, not from
     * the video start; add mFrameListOffsetTime to make them absolute.
     */
    private long mStartSelectSeekOffsetTime; // 开始选择进度条时间偏移
    private long mEndSelectSeekOffsetTime; // 结束选择进度条时间偏移
    /**
     * Time in microseconds at the strip's current scroll position, recomputed from
     * mFrameListOffset on every horizontal scroll.
     */
    private long mFrameListOffsetTime;
    /**
     * Running sum of horizontal scroll deltas in pixels; it is never reset here, so it tracks the
     * strip's scroll position across view re-creation.
     */
    private int mFrameListOffset;
    /**
     * Pixel width of all thumbnails, assigned in onExtractFramePrepared and used as the divisor
     * that turns scroll pixels into time.
     */
    private long mFrameListTotalLength;
    /**
     * Read by the item decoration to find the last item, which gets the trailing padding.
     */
    private int mTotalFramesCount;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof VideoEditorMediaPlayerCallback) {
            mediaPlayerCallback = (VideoEditorMediaPlayerCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its Java default, so paths stay null and durations,
        // rates and sizes stay 0.
        if (getArguments() != null) {
            mVideoPath = getArguments().getString("video_path");
            mOutPath = getArguments().getString("out_path");
            mCutMaxDuration = getArguments().getLong("max_duration", DEFAULT_MAX_TIME);
            mCutMinDuration = getArguments().getLong("min_duration", DEFAULT_MIN_TIME);
            mCutBitRate = getArguments().getInt("bitrate", DEFAULT_CUT_VIDEO_BITRATE);
            mCutFrameRate = getArguments().getInt("frame_rate", DEFAULT_CUT_VIDEO_FRAMERATE);
            mOutVideoWidth = getArguments().getInt("out_video_width", 0);
            mOutVideoHeight = getArguments().getInt("out_video_height", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation; a View can have only one parent, so a
        // reused one is detached from its old parent before being returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_image_picker_video_editor, container, false);
        } else {
            ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
            if (rootViewParent != null) {
                rootViewParent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initVideo and initFrameList both use mTimeSelectView, which initView
        // looks up.
        initView(view);
        initVideo();
        initFrameList();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mTimeSelectView != null) {
            // Posted to the view's queue instead of run at once, so the extractor starts after
            // pending layout work; onExtractFramePrepared reads measured widths and heights.
            mTimeSelectView.post(this::initExtractFramesTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTimeSelectView != null) {
            mTimeSelectView.onProgressStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTimeSelectView != null) {
            mTimeSelectView.onProgressPause();
        }
        // Leaving the screen cancels a running cut; the task reference is cleared so the dialog's
        // cancel listener does nothing more.
        if (mVideoCutAsyncTask != null) {
            mVideoCutAsyncTask.cancel(true);
            mVideoCutAsyncTask = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The extractor is released here as well as in onExtractFrameFinish, so decoding stops if
        // the view goes away mid-extraction.
        if (mExtractVideoFramesTask != null) {
            mExtractVideoFramesTask.release();
            mExtractVideoFramesTask = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback = null;
        }
    }

    private void initView(@NonNull View rootView) {
        mFrameRecyclerView = rootView.findViewById(R.id.recycler_view);
        mTimeSelectView = rootView.findViewById(R.id.time_select_view);
        mSelectDurationText = rootView.findViewById(R.id.tv_select_duration);
        // Each tap adds another 90 degrees and rebuilds the TextureView matrix from the view size
        // and the video size (the Rect's right and bottom). For example, four taps give 360, which
        // reaches the cutter as 0.
        rootView.findViewById(R.id.btn_rotate).setOnClickListener(clickView -> {
            if (mediaPlayerCallback != null) {
                TextureView textureView = mediaPlayerCallback.getTextureView();
                Rect textureSize = mediaPlayerCallback.getVideoSizeChanged();
                int viewWidth = textureView.getWidth();
                int viewHeight = textureView.getHeight();
                int videoWidth = textureSize.right;
                int videoHeight = textureSize.bottom;
                mDegrees += 90;
                Matrix newMatrix = Utils.getTextureViewSizeCenterMatrix(mDegrees, viewWidth, viewHeight, videoWidth, videoHeight);
                textureView.setTransform(newMatrix);
            }
        });
        rootView.findViewById(R.id.btn_back).setOnClickListener(clickView -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        // Example: strip scrolled to 5,000,000 us, start handle at 2,000,000 and end handle at
        // 12,000,000 give startTimeMs 7000 and endTimeMs 17000.
        rootView.findViewById(R.id.btn_next).setOnClickListener(clickView -> {
            // Both values are microseconds, measured from the start of the
            // video. The processor call below divides them by 1000.
            long startTimeUs = mFrameListOffsetTime + mStartSelectSeekOffsetTime;
            long durationUs = mEndSelectSeekOffsetTime - mStartSelectSeekOffsetTime;
            File outputFile = new File(mOutPath);
            try {
                // Only a missing output file is prepared. Parent directories are created if
                // needed, and a failed mkdirs still counts as success when the directory exists by
                // then. Any failure shows a toast and returns before a cut task is made.
                if (!outputFile.exists()) {
                    File outputParentFile = outputFile.getParentFile();
                    if (outputParentFile != null) {
                        if (outputParentFile.exists()) {// 已经存在
                            if (!outputParentFile.isDirectory()) {
                                throw new IOException("Destination '" + outputParentFile + "' exists but is not a directory");
                            }
                        } else {
                            if (!outputParentFile.mkdirs() && !outputParentFile.isDirectory()) {
                                throw new IOException("Destination '" + outputParentFile + "' directory cannot be created");
                            }
                        }
                    }
                    boolean result = outputFile.createNewFile();
                    Log.d("视频编辑", "创建输出文件: " + result);
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.shortToast("创建输出文件失败");
                return;
            }
            // A new task is built on every tap and replaces the field, so cancel paths only reach
            // the most recent one.
            mVideoCutAsyncTask = new VideoCutAsyncTask();
            mVideoCutAsyncTask.setOnVideoCutCallback(new VideoCutAsyncTask.OnVideoCutCallback() {
                @Override
                public void onStart() {
                    showProgressDialog(0);
                }

                @Override
                public void onProgress(float progress) {
                    // The progress float is multiplied by 100 to match the dialog's maximum of 100
                    // set in showProgressDialog.
                    showProgressDialog((int) (progress * 100));
                }

                @Override
                public void onSuccess(@NonNull String outPath) {
                    // The dialog is dismissed before the host gets the output path.
                    dismissProgressDialog();
                    if (mediaPlayerCallback != null) {
                        mediaPlayerCallback.onCutCompleted(outPath);
                    }
                }

                @Override
                public void onError(@NonNull Exception e) {
                    dismissProgressDialog();
                    ToastUtils.shortToast("视频剪辑出错: " + e.getMessage());
                }

                @Override
                public void onCancel(@NonNull String outPath) {
                    dismissProgressDialog();
                    ToastUtils.shortToast("视频剪辑任务取消");
                }
            });
            mVideoCutAsyncTask.execute(new VideoCutAsyncTask.Processor()
                    .input(mVideoPath)
                    .output(outputFile.getAbsolutePath())
                    .outWidth(mOutVideoWidth)
                    .outHeight(mOutVideoHeight)
                    .degrees(mDegrees % 360)
                    .startTimeMs((int) (startTimeUs / 1000))
                    .endTimeMs((int) ((startTimeUs + durationUs) / 1000))
                    .bitrate(mCutBitRate)
                    .frameRate(mCutFrameRate));
        });
        mTimeSelectView.setOnSeekBarListener(this);
        mTimeSelectView.setOnProgressBarListener(this);
    }

    private void initVideo() {
        mVideoDuration = Utils.getVideoDuration(mVideoPath);
        // The selection limit is the smaller of the video length and the cap; a 45 s video with a
        // 60 s cap allows 45 s, and a 90 s video allows 60 s.
        long selectMaxTime = (mVideoDuration >= mCutMaxDuration) ? mCutMaxDuration : mVideoDuration;
        mTimeSelectView.setSelectMaxTime(selectMaxTime);
        mTimeSelectView.setSelectMinTime(mCutMinDuration);
        mStartSelectSeekOffsetTime = 0;
        // The end handle starts at the full allowed span, so the initial selection runs from the
        // window start to selectMaxTime.
        mEndSelectSeekOffsetTime = mStartSelectSeekOffsetTime + selectMaxTime;
    }

    private void initFrameList() {
        // Adapter, layout manager and decoration are made only once, since a reused view would
        // otherwise stack duplicate decorations.
        if (mEditorFramesAdapter == null) {
            List<Bitmap> imageList = new ArrayList<>();
            mEditorFramesAdapter = new VideoEditorFramesAdapter(imageList);
            mFrameRecyclerView.setAdapter(mEditorFramesAdapter);
            mFrameRecyclerView.setLayoutManager(new LinearLayoutManager(
                    mFrameRecyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            int startSpace = 0;
            int endSpace = 0;
            ViewGroup.LayoutParams layoutParams = mTimeSelectView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                // Padding is the time-select view's side margin plus the handle width, so the
                // first and last thumbnails can scroll under the handles.
                startSpace = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
                endSpace = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
            }
            int seekBarWidth = mTimeSelectView.getSeekBarWidth();
            startSpace += seekBarWidth;
            endSpace += seekBarWidth;
            int finalStartSpace = startSpace;
            int finalEndSpace = endSpace;
            mFrameRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // mTotalFramesCount is read at layout time, so the trailing padding follows
                    // the count set in onExtractFramePrepared.
                    int itemPosition = parent.getChildAdapterPosition(view);
                    outRect.left = (itemPosition == 0) ? finalStartSpace : 0; // 为了保证滑动最前面帧能选中到时间选择框，添加偏移，这样滑动的帧在最前面时，会宽出一段
                    outRect.right = (itemPosition == mTotalFramesCount - 1) ? finalEndSpace : 0; // 为了保证滑动最后面帧能选中到时间选择框
                }
            });
        }
        // The pixel offset is kept on the fragment, so it matches the reused list's scroll position.
        mFrameRecyclerView.setOnSlideListener(new VideoFrameRecyclerView.OnSlideListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Vertical-only scroll events leave the time offset unchanged and trigger no seek.
                if (dx == 0) { // 左右滑动偏移不变
                    return;
                }
                mFrameListOffset += dx;
                long startPosition = mStartSelectSeekOffsetTime;
                // Multiplying before dividing keeps precision: a 120,000,000 us video, a 2000 px
                // strip and a 500 px offset give 30,000,000 us.
                long framesFix = mVideoDuration * mFrameListOffset / mFrameListTotalLength;
                // Adds the progress bar's position inside the selection, so the player stays at
                // the same relative point while the strip moves.
                long procressFix = (long) (mTimeSelectView.getTotalTime() * mTimeSelectView.getProgressPercent());
                mFrameListOffsetTime = framesFix;
                // Unlike the other seek paths, the start handle offset is added here but not
                // stored in mFrameListOffsetTime.
                int absolutePosition = (int) ((startPosition + framesFix + procressFix) / 1000); // ms
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.playerSeekTo(absolutePosition);
                }
            }

            @Override
            public void onTouchDown() {
                // Playback pauses while a finger is on the strip and resumes on release.
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.playerPause();
                }
            }

            @Override
            public void onTouchUp() {
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.playerStart();
                }
            }
        });
    }

    final void showProgressDialog(int progress) {
        // The dialog is built lazily; its cancel listener cancels the cut task and clears the
        // field.
        if (mProgressDialog == null) {
            mProgressDialog = new JDProgressDialog(requireContext());
            mProgressDialog.setOnCancelListener(dialog -> {
                if (mVideoCutAsyncTask != null) {
                    mVideoCutAsyncTask.cancel(true);
                    mVideoCutAsyncTask = null;
                }
            });
            mProgressDialog.setMessage("处理中");
            mProgressDialog.setProgressTextDisplayable(true);
            mProgressDialog.setProgressMax(100);
            mProgressDialog.show();
        }
        // Every call updates the progress, and a dialog that was hidden without being dismissed is
        // shown again.
        mProgressDialog.setProgress(progress);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    final void dismissProgressDialog() {
        // The dialog is dropped only if it was showing, so the next cut builds a fresh one; a
        // hidden dialog is kept and reused.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void initExtractFramesTask() {
        // Listeners and flags are set before setDataSource. On failure the message is toasted, and
        // the task is released and cleared so a later call can try again.
        if (mExtractVideoFramesTask == null) {
            mExtractVideoFramesTask = new ExtractVideoFramesTask(requireContext());
            mExtractVideoFramesTask.onExtractFramePreparedListener = this;
            mExtractVideoFramesTask.onExtractFrameResultListener = this;
            mExtractVideoFramesTask.onExtractFrameFinishListener = this;
            mExtractVideoFramesTask.onlySyncFrame = true;
            try {
                mExtractVideoFramesTask.setDataSource(mVideoPath);
            } catch (Exception e) {
                ToastUtils.shortToast(e.getMessage());
                e.printStackTrace();
                mExtractVideoFramesTask.release();
                mExtractVideoFramesTask = null;
            }
        }
    }

    @Override
    public void onExtractFramePrepared(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat, @NonNull ExtractVideoFrameConfig extractVideoFrameConfig) {
        // Two sizing modes. At most 60 s: 10 thumbnails spaced duration/9 apart fill the selection
        // width; 30,000,000 us at 900 px gives 3,333,333 us steps and 90 px items. Longer: one
        // thumbnail per 6,666,666 us, and the width grows in proportion; 120,000,000 us gives 18
        // items over 1800 px, each 100 px.
        int totalFramesCount;
        long itemUsDuration;
        long realTotalFramesWidth;
        // MediaFormat.KEY_DURATION is in microseconds, matching every other time value here.
        long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION); // durationUs
        if (duration <= 60 * 1000000L) { // 不超过60s: 固定10帧铺满选择框
            totalFramesCount = 10;
            itemUsDuration = duration / 9;
            realTotalFramesWidth = mTimeSelectView.getSelectedMaxWidth();
        } else { // 超过60s: 每6666666us一帧, 总宽度按60s选择框宽度等比放大
            totalFramesCount = (int) (duration / 6666666);
            itemUsDuration = duration / totalFramesCount;
            realTotalFramesWidth = mTimeSelectView.getSelectedMaxWidth() * duration / (60 * 1000000L);
        }
        int itemWidth = (int) (realTotalFramesWidth / totalFramesCount);
        mEditorFramesAdapter.setItemWidth(itemWidth);
        mTotalFramesCount = totalFramesCount;
        // For long videos the total is rebuilt from the truncated item width, so the divisor
        // matches the real strip (1000 px / 18 gives 55 px items, 990 px in all). Short videos
        // keep the unrounded width.
        if (duration <= 60 * 1000000L) {
            mFrameListTotalLength = realTotalFramesWidth;
        } else {
            mFrameListTotalLength = itemWidth * totalFramesCount;
        }
        // The config is filled in before the codec starts, so extraction uses these bounds, count
        // and sizes.
        extractVideoFrameConfig.startTime = 0;
        extractVideoFrameConfig.endTime = duration;
        extractVideoFrameConfig.maxCount = totalFramesCount;
        extractVideoFrameConfig.interval = itemUsDuration; // 帧时间间隔不能是负数
        extractVideoFrameConfig.targetWidth = itemWidth; // 设置要期望的图片宽
        extractVideoFrameConfig.targetHeight = mFrameRecyclerView.getMeasuredHeight(); // 设置要期望的图片高
        mediaCodec.start();
    }

    @Override
    public void onExtractFrameResult(int index, long timeUs, Bitmap frame) {
        // The adapter is changed on the recycler view's thread, and a frame is appended only when
        // its index is not already covered by the item count, so the index is not used as a
        // position.
        mFrameRecyclerView.post(() -> {
            if (mEditorFramesAdapter != null && index >= mEditorFramesAdapter.getItemCount()) {
                mEditorFramesAdapter.addItem(frame);
            }
        });
    }

    @Override
    public void onExtractFrameFinish(boolean result) {
        // Runs whether extraction succeeded or not, and clears the field so onDestroyView does not
        // release it again.
        if (mExtractVideoFramesTask != null) {
            mExtractVideoFramesTask.release();
            mExtractVideoFramesTask = null;
        }
    }

    @Override
    public void onStartSeekBarTouch() {
        // Dragging a handle freezes the progress bar and the player until release.
        mTimeSelectView.onProgressPause();
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerPause();
        }
    }

    @Override
    public void onStartSeekBarRelease() {
        mTimeSelectView.onProgressStart();
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerStart();
        }
    }

    @Override
    public void onStartSeekBarSlide(long startPosition) {
        // The handle position is relative to the strip window; adding the strip offset and
        // dividing by 1000 gives a player position in milliseconds.
        mStartSelectSeekOffsetTime = startPosition;
        long absolutePosition = (mFrameListOffsetTime + mStartSelectSeekOffsetTime);
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerSeekTo((int) (absolutePosition / 1000));
        }
    }

    @Override
    public void onEndSeekBarTouch() {
        mTimeSelectView.onProgressPause();
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerPause();
        }
    }

    @Override
    public void onEndSeekBarRelease() {
        // Releasing the end handle resets the progress bar and restarts playback from the
        // selection start, not from the end frame shown while dragging.
        mTimeSelectView.onProgressRest();
        mTimeSelectView.onProgressStart();
        long absolutePosition = (mFrameListOffsetTime + mStartSelectSeekOffsetTime);
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerSeekTo((int) (absolutePosition / 1000));
            mediaPlayerCallback.playerStart();
        }
    }

    @Override
    public void onEndSeekBarSlide(long endPosition) {
        mEndSelectSeekOffsetTime = endPosition;
        // While dragging, the player shows the frame at the end handle.
        long absolutePosition = (mFrameListOffsetTime + mEndSelectSeekOffsetTime);
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerSeekTo((int) (absolutePosition / 1000));
        }
    }

    @Override
    public void onSeekTime(long seekTime) {
        if (mSelectDurationText != null) {
            // Example: 12,345,678 us becomes 12.3 in the label.
            float duration = seekTime / 1000000f;
            mSelectDurationText.setText(String.format(Locale.getDefault(), "已选取%.1fs", duration));
        }
    }

    @Override
    public void onProgressBarChanged(View view, long totalTime, float progressPercent, boolean fromUser) {
        long startPosition = (mFrameListOffsetTime + mStartSelectSeekOffsetTime);
        // Example: totalTime 10,000,000 us at 0.4 gives 4,000,000 us past the selection start.
        long procressFix = (long) (totalTime * progressPercent);
        if (fromUser) {
            if (mediaPlayerCallback != null) {
                mediaPlayerCallback.playerSeekTo((int) ((startPosition + procressFix) / 1000));
            }
        } else {
            // Non-user updates only act at either end of the bar: the bar resets and playback
            // loops from the selection start.
            if (procressFix <= 0 || procressFix >= totalTime) { // 当播放结束进行复位操作
                mTimeSelectView.onProgressRest();
                if (mediaPlayerCallback != null) {
                    mediaPlayerCallback.playerSeekTo((int) (startPosition / 1000));
                    mediaPlayerCallback.playerStart();
                }
            }
        }
    }

    @Override
    public void onProgressBarTrackingTouch(View view) {
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerPause();
        }
    }

    @Override
    public long getVideoOffsetPosition() {
        if (mediaPlayerCallback != null && mediaPlayerCallback.getMediaPlayer() != null) {
            // The player position is multiplied by 1000 to match the microsecond offsets. For
            // example, 9000 with offsets 5,000,000 and 2,000,000 returns 2,000,000 us into the
            // selection; without a player the result is 0.
            return (mediaPlayerCallback.getMediaPlayer().getCurrentPosition() * 1000L) - mFrameListOffsetTime - mStartSelectSeekOffsetTime;
        }
        return 0L;
    }

    @Override
    public void onProgressBarTrackingRelease(View view) {
        // Playback resumes when the user lets go of the progress bar, matching the pause in
        // onProgressBarTrackingTouch.
        if (mediaPlayerCallback != null) {
            mediaPlayerCallback.playerStart();
        }
    }

}
