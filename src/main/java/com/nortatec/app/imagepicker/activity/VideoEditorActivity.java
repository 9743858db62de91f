/*
 * Hosts a video trimming screen: it checks the source video passed in the Intent, plays it in a
 * looping MediaPlayer on a TextureView, and swaps between an editor fragment and a preview
 * fragment in one panel. onCreate reads and validates the extras and probes the video track, then
 * shows the editor fragment with output dimensions added to its arguments. The player is built
 * once the TextureView surface exists and starts only after asynchronous preparation;
 * isPlayerPrepared gates every start, pause and seek. Fragments reach the player through the
 * callback methods, and the preview fragment's confirm or cancel ends the activity with or without
 * a result path.
 */
package com.nortatec.app.imagepicker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.nortatec.app.imagepicker.R;
import com.nortatec.app.imagepicker.fragment.VideoEditorFragment;
import com.nortatec.app.imagepicker.fragment.VideoEditorPreviewFragment;
import com.nortatec.app.imagepicker.listener.VideoEditorMediaPlayerCallback;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.manage.StatusBarManager;
import com.nortatec.lib.videoeditor.Utils;

import java.io.File;

/**
 * 视频编辑
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class VideoEditorActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener,
        VideoEditorMediaPlayerCallback {

    private VideoEditorFragment mVideoEditorFragment;
    private VideoEditorPreviewFragment mVideoPreviewFragment;
    private TextureView mTextureView;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mVideoPath;
    /**
     * Set only in onPrepared and cleared on cut completion and destroy; player calls made while it
     * is false do nothing.
     */
    private boolean isPlayerPrepared = false;
    /**
     * Width, height and rotation come from the video track format as stored, before any rotation
     * is applied; a missing key leaves the value at 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoRotation;

    private int mVideoSizeWidth; // MediaPlayer播放的视频宽
    private int mVideoSizeHeight; // MediaPlayer播放的视频高

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_video_editor);
        StatusBarManager.tintStatusBar(this, VideoEditorActivity.this.getWindow(), Color.BLACK, true);
        // initParams throws exceptions whose messages are meant for the user, so any failure shows
        // a toast and closes the screen before a fragment or player exists.
        try {
            initParams();
            initView();
        } catch (Exception e) {
            ToastUtils.shortToast(e.getMessage());
            finish();
        }

    }

    private void initParams() throws Exception {
        mVideoPath = getIntent().getStringExtra("video_path");
        String outPath = getIntent().getStringExtra("out_path");
        // Durations are in microseconds, matching the track's durationUs, so the default 1000 *
        // 1000 is one second.
        long minDuration = getIntent().getLongExtra(
                "min_duration", 1000 * 1000);

        if (TextUtils.isEmpty(mVideoPath)) {
            throw new Exception("视频地址为空");
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mVideoPath);
            MediaFormat mediaVideoFormat = extractor.getTrackFormat(Utils.getExtractorMediaTrackIndex(extractor, "video/"));
            if (!Utils.isSupportedDecoder(mediaVideoFormat)) {
                throw new Exception("not supported decoder!");
            }
            long duration = 0;
            // If the format has no duration, it counts as 0 and fails the check below whenever
            // minDuration is positive.
            if (mediaVideoFormat.containsKey("durationUs")) {
                duration = mediaVideoFormat.getLong("durationUs");
            }
            if (duration < minDuration) {
                // The tip shows whole seconds, truncated: a minDuration of 3,500,000 gives 3 and
                // the text "3s".
                int second = (int) (minDuration / 1000 / 1000);
                String hint = getString(R.string.video_editor_cut_min_duration_tip, second + "s");
                throw new Exception(hint);
            }

            mVideoWidth = mediaVideoFormat.containsKey("width") ? mediaVideoFormat.getInteger("width") : 0;
            mVideoHeight = mediaVideoFormat.containsKey("height") ? mediaVideoFormat.getInteger("height") : 0;
            mVideoRotation = Utils.getVideoRotation(mediaVideoFormat, mVideoPath);
        } finally {
            // Releasing in finally frees the extractor even when the decoder or duration checks
            // throw.
            extractor.release();
        }
        if (TextUtils.isEmpty(outPath)) {
            throw new Exception("输出地址为空");
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new Exception("该功能不支持Android5.0以下设备");
        }

    }

    private void initView() {
        mTextureView = (TextureView) findViewById(R.id.texture_view);
        mTextureView.setSurfaceTextureListener(this);
        switchEditorFragment();
    }

    private void switchEditorFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Committing after the state is saved would throw IllegalStateException, so the switch is
        // skipped instead.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mVideoEditorFragment == null) {
            mVideoEditorFragment = new VideoEditorFragment();

            // 输出缩放比例
            float widthHeightScale;
            // 按旋转角度取视频显示宽度，超过1080时缩放到1080
            int videoDisplayWidth = (mVideoRotation % 180) == 90 ? mVideoHeight : mVideoWidth;
            // Output width is capped at 1080 with the aspect ratio kept: 1920x1080 at rotation 0
            // gives 1080/1920 = 0.5625, so the output is 1080x607 after truncation, while the
            // rotated case above keeps scale 1.
            widthHeightScale = videoDisplayWidth > 1080 ? 1080f / videoDisplayWidth : 1f;
            // 根据缩放比例计算输出宽高
            int outWidth = (int) (mVideoWidth * widthHeightScale);
            int outHeight = (int) (mVideoHeight * widthHeightScale);

            // Written into the activity's Intent first so the fragment's arguments carry these
            // sizes along with the original extras.
            getIntent().putExtra("out_video_width", outWidth);// 输出视频宽
            getIntent().putExtra("out_video_height", outHeight);// 输出视频高
            mVideoEditorFragment.setArguments(getIntent().getExtras());
        }
        if (!mVideoEditorFragment.isAdded()) {
            transaction.replace(R.id.fragment_panel, mVideoEditorFragment, "VideoEditorFragment");
            // Both branches limit the fragment to RESUMED; the added case shows it again rather
            // than replacing it.
            transaction.setMaxLifecycle(mVideoEditorFragment, Lifecycle.State.RESUMED);
        } else {
            transaction.show(mVideoEditorFragment);
            transaction.setMaxLifecycle(mVideoEditorFragment, Lifecycle.State.RESUMED);
        }
        transaction.commit();
    }

    private void switchPreviewFragment(String cutVideoPath) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mVideoPreviewFragment == null) {
            mVideoPreviewFragment = new VideoEditorPreviewFragment();
        }
        // A fresh Bundle is set each time so the preview always gets the latest cut path.
        Bundle bundle = new Bundle();
        bundle.putString("video_path", cutVideoPath);
        mVideoPreviewFragment.setArguments(bundle);
        if (!mVideoPreviewFragment.isAdded()) {
            transaction.replace(R.id.fragment_panel, mVideoPreviewFragment, "VideoPreviewFragment");
            transaction.setMaxLifecycle(mVideoPreviewFragment, Lifecycle.State.RESUMED);
        } else {
            transaction.show(mVideoPreviewFragment);
            transaction.setMaxLifecycle(mVideoPreviewFragment, Lifecycle.State.RESUMED);
        }
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTextureView.setKeepScreenOn(true);
        // Does nothing on first resume because the player is still preparing; onPrepared starts
        // playback then.
        playerStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTextureView.setKeepScreenOn(false);
        playerPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag first stops callbacks that arrive during teardown from touching the
        // released player.
        isPlayerPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player is created here because it needs this Surface; initPlayer builds it only
        // while mMediaPlayer is null.
        mSurface = new Surface(surface);
        initPlayer();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void initPlayer() {
        try {
            // prepareAsync returns at once; playback starts from PlayerOnPreparedListener, and any
            // setup exception is only logged, leaving the screen without video.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnPreparedListener(new PlayerOnPreparedListener());
                mMediaPlayer.setOnVideoSizeChangedListener(new PlayerOnVideoSizeChangedListener());
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置MediaPlayer
     */
    private void resetPlayer() {
        try {
            if (mMediaPlayer != null) {
                // reset returns the player to its idle state, which drops the data source and
                // listeners, so both are set again before preparing.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.setOnPreparedListener(new PlayerOnPreparedListener());
                mMediaPlayer.setOnVideoSizeChangedListener(new PlayerOnVideoSizeChangedListener());
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playerStart() {
        if (isPlayerPrepared && mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void playerPause() {
        if (isPlayerPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void playerSeekTo(int msec) {
        if (isPlayerPrepared && mMediaPlayer != null) {
            // From Android O, SEEK_CLOSEST lands on the exact requested frame; the one-argument
            // seekTo used below may land on a nearby frame instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(msec);
            }
        }
    }

    @Override
    public TextureView getTextureView() {
        return mTextureView;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public Rect getVideoSizeChanged() {
        // Reports zeros until the first onVideoSizeChanged call fills in the player's video size.
        return new Rect(0, 0, mVideoSizeWidth, mVideoSizeHeight);
    }

    @Override
    public void onCutCompleted(@NonNull String cutVideoPath) {
        switchPreviewFragment(cutVideoPath);

        // With the flag cleared, later start, pause and seek calls from fragments are ignored
        // while the preview is shown.
        isPlayerPrepared = false;
    }

    @Override
    public void onPreviewCancel(@NonNull String cutVideoPath) {
        if (!TextUtils.isEmpty(cutVideoPath)) {
            File cutVideoFile = new File(cutVideoPath);
            // The logged value is true only when the file existed and was deleted; the activity
            // then finishes without setting a result.
            Log.d("视频编辑", "放弃预览视频，删除: " + (cutVideoFile.exists() && cutVideoFile.delete()));
        }
        finish();
    }

    @Override
    public void onPreviewConfirm(@NonNull String cutVideoPath) {
        ToastUtils.shortToast(R.string.confirm);
        Intent intent = new Intent();
        // The caller reads the trimmed file's path from the "result" extra.
        intent.putExtra("result", cutVideoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 播放器准备完成回调
     */
    private class PlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Must be set before playerStart, which returns early while the flag is false.
            isPlayerPrepared = true;
            //设置视频循环播放
            mp.setLooping(true);
            playerStart();
        }
    }

    /**
     * 视频尺寸发生变化后回调
     */
    private class PlayerOnVideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Stored for getVideoSizeChanged, then used with the view's current size to build a
            // transform through Utils so the video is laid out inside the TextureView without
            // stretching.
            mVideoSizeWidth = width;
            mVideoSizeHeight = height;

            Matrix matrix = Utils.getTextureViewSizeCenterMatrix(0, mTextureView.getWidth(), mTextureView.getHeight(), width, height);
            mTextureView.setTransform(matrix);
        }
    }
}
