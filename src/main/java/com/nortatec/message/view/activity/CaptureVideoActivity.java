/*
 * Runs a full-screen capture screen on the legacy android.hardware.Camera API: a short tap takes a
 * JPEG photo, and a long press records an MP4 clip of at most 15 seconds. The camera opens only
 * after the SurfaceView's surface is created, using the frame size chosen from a CamcorderProfile
 * per camera. A finished capture switches the screen to a confirm panel that shows the photo or
 * loops the clip. Confirming a video adds it to the media store and returns it. Confirming a photo
 * first compresses it, then returns it from the compression callback. Cancelling deletes the file
 * and reopens the preview.
 */
package com.nortatec.message.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.lib.basekit.FileUtils;
import com.nortatec.lib.basekit.IOUtils;
import com.nortatec.lib.basekit.StringUtils;
import com.nortatec.lib.basekit.ToastUtils;
import com.nortatec.lib.basekit.base.activity.BaseActivity;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.message.R;
import com.nortatec.message.callback.CompressCallback;
import com.nortatec.message.media.MediaDAO;
import com.nortatec.message.storage.StorageUtil;
import com.nortatec.message.util.ImageCompressUtils;
import com.nortatec.message.widget.VideoControlView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 视频录像界面
 * 请使用startActivityForResult(...)进行打开该界面
 * <p>
 * 视频录像返回数据
 * 1.是否为Short，短时间点击拍摄照片
 * boolean: EXTRA_DATA_SHORT_CLICK
 * 2.图片或者视频保存路径
 * string: EXTRA_DATA_FILE_NAME
 * 3.是短时间点击照拍的话,以下值不用关心
 * 视频录制时间
 * long: EXTRA_DATA_VIDEO_DURATION
 * 视频宽度
 * int: EXTRA_DATA_VIDEO_WIDTH
 * 视频高度
 * int: EXTRA_DATA_VIDEO_HEIGHT
 */
@Route(path = "/Message/CaptureVideo")
public class CaptureVideoActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = CaptureVideoActivity.class.getSimpleName();
    /**
     * Result extra keys. The short-click flag and the file path are always set. Duration, width
     * and height are only set for videos.
     */
    public static final String EXTRA_DATA_VIDEO_DURATION = "EXTRA_DATA_VIDEO_DURATION";
    public static final String EXTRA_DATA_SHORT_CLICK = "EXTRA_DATA_SHORT_CLICK";
    public static final String EXTRA_DATA_FILE_NAME = "EXTRA_DATA_FILE_NAME";
    public static final String EXTRA_DATA_VIDEO_WIDTH = "EXTRA_DATA_VIDEO_WIDTH";
    public static final String EXTRA_DATA_VIDEO_HEIGHT = "EXTRA_DATA_VIDEO_HEIGHT";

    /**
     * Clip limit in seconds, passed to MediaRecorder as 15 * 1000 = 15000 ms.
     */
    private static final int VIDEO_TIMES = 15;

    /**
     * Fallback profile, used when the camera has no 720P profile.
     */
    private final int qualityDefault = CamcorderProfile.QUALITY_480P;
    private final int quality = CamcorderProfile.QUALITY_720P;
    /**
     * Also used as the camera index for Camera.open and getCameraInfo. It starts at the back
     * camera's facing constant, 0.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean previewing = false;         //是否开启预览
    /**
     * Only set when more than one camera exists. initCamera uses it to choose between
     * open(cameraId) and the no-argument open().
     */
    private boolean multiCamera = false;        //是否有多个摄像头

    /*摄像头分辨率*/
    private Point currentUsePoint = null;
    /**
     * Frame sizes from each camera's CamcorderProfile: x is the frame width and y is the frame
     * height. currentUsePoint is the one for the active camera, and setCameraParameters reads it
     * as the preview and picture size.
     */
    private Point frontUsePoint = null;
    private Point backUsePoint = null;

    private AudioManager mAudioManager;

    private Camera camera;
    private SurfaceView surfaceview;
    private SurfaceHolder surfaceHolder;        //录像显示
    private MediaRecorder mediaRecorder;        //录像
    private VideoControlView recordBtn;         //录制按钮
    private View panelConfirm;                  //确认父view
    private ImageView cancelIv, confirmIv;      //取消，确认按钮
    private VideoView videoView;                //录制后播放
    private ImageView pictureView;              //拍摄的图片预览
    private ImageView switchCamera;
    private TextView tipView;
    private ImageView backView;

    /**
     * Selects the photo or video branch in the confirm handler and in initStatusPanel.
     */
    private boolean isShort;                    //是否短按拍照
    private boolean recording = false;          //是否正在录制
    private long duration = 0;                  //录制时间
    /**
     * Set to a new path before each photo or recording. Capture, playback, confirm and cancel all
     * use it.
     */
    private String filename;                    //录制视频/拍照的文件
    /**
     * Read in sendVideo after recording stops, and passed to the media store on confirm.
     */
    private long fileSize;                      //视频文件大小

    /**
     * Opens the screen for a result; the reply carries the extras listed in the class comment.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CaptureVideoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Minimum gap in ms between accepted short taps. lastClickTime is static, so the gap holds
     * across instances of this activity.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    private static long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_video);
        immersionBar();
        //透明状态栏，全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Order matters. Views must be found before checkMultiCamera touches the switch button.
        // Profile sizes must exist before resizeSurfaceView picks backUsePoint. currentUsePoint
        // must be set before the surface callback opens the camera, because setCameraParameters
        // reads it.
        findViews();
        checkMultiCamera();
        setViewsListener();
        getVideoPreviewSize();
        initSurfaceHolder();
        resizeSurfaceView();
    }

    private void immersionBar() {
        // On notched screens the status bar is painted black and the root panel is padded under
        // it; otherwise the status bar is made transparent.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        if (ImmersionBar.hasNotchScreen(this)) {
            immersionBar.titleBar(R.id.panel_root_view)
                    .statusBarColorInt(ContextCompat.getColor(this, R.color.msg_black))
                    .init();
        } else {
            immersionBar.transparentStatusBar()
                    .init();
        }
    }

    private void findViews() {
        recordBtn = findViewById(R.id.record_btn);
        switchCamera = findViewById(R.id.switch_cameras);
        surfaceview = findViewById(R.id.videoView);
        panelConfirm = findViewById(R.id.panel_confirm);
        cancelIv = findViewById(R.id.iv_cancel);
        confirmIv = findViewById(R.id.iv_confirm);
        videoView = findViewById(R.id.video_play_view);
        pictureView = findViewById(R.id.picture_view);
        tipView = findViewById(R.id.tv_tip);
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(v -> onBackPressed());
        cancelIv.setOnClickListener(new DebounceOnClickListener() {
            @Override
            public void doClick(View v) {
                cancelRecord();
            }
        });
        confirmIv.setOnClickListener(new DebounceOnClickListener() {
            @Override
            public void doClick(View v) {
                if (isShort) {
                    // Photo branch: the JPEG is compressed into the temp directory. The result is
                    // returned from imageCompressCallback.onSuccess, not here.
                    String compressPath = getCompressPath();
                    ImageCompressUtils.imageCompress(CaptureVideoActivity.this, filename, compressPath, imageCompressCallback);
                } else {
                    // The profile's frame size is landscape, so its axes are swapped for the
                    // portrait clip. A 1280x720 profile returns width 720 and height 1280. Both
                    // stay 0 if no size was set.
                    int w = 0;
                    int h = 0;
                    if (currentUsePoint != null) {
                        h = currentUsePoint.x;
                        w = currentUsePoint.y;
                    }
                    String displayName = "jade_video_" + System.currentTimeMillis();
                    String pkgName = getPackageName();
                    // The measured file size is passed for both size arguments.
                    MediaDAO.insertVideo(CaptureVideoActivity.this, filename, displayName, pkgName, fileSize, fileSize, w, h);
                    MediaDAO.scanFile(CaptureVideoActivity.this, new String[]{filename}, new String[]{"video/*"}, null);

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DATA_VIDEO_DURATION, duration);
                    intent.putExtra(EXTRA_DATA_SHORT_CLICK, isShort);
                    intent.putExtra(EXTRA_DATA_FILE_NAME, filename);
                    intent.putExtra(EXTRA_DATA_VIDEO_WIDTH, w);
                    intent.putExtra(EXTRA_DATA_VIDEO_HEIGHT, h);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Start in capture mode with the confirm panel hidden.
        initStatusPanel(false);
    }

    /**
     * New album path for each recording, named from StringUtils.get32UUID() with an .mp4
     * extension.
     */
    private String getMediaPath() {
        String path = StorageUtil.getAlbumPath(true);
        String fileName = StringUtils.get32UUID() + ".mp4";
        return StorageUtil.createFileNamePath(path, fileName);
    }

    private String getPhotoPath() {
        String path = StorageUtil.getAlbumPath(true);
        String fileName = StringUtils.get32UUID() + ".jpg";
        return StorageUtil.createFileNamePath(path, fileName);
    }

    /**
     * Temp directory that the image compressor writes its output into.
     */
    private String getCompressPath() {
        return StorageUtil.getTempPath(true);
    }

    /**
     * Hides the tip and back button while recording and shows them again when it ends.
     */
    private void refreshViewVisible(boolean b) {
        tipView.setVisibility(b ? View.VISIBLE : View.GONE);
        backView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void setViewsListener() {
        recordBtn.setOnRecordListener(new VideoControlView.OnRecordListener() {
            @Override
            public void onShortClick() {
                super.onShortClick();
                // Debounce: with lastClickTime at 0 ms, a tap at 1000 ms is dropped and a tap at
                // 1600 ms is taken. The first tap after launch always passes, because
                // lastClickTime starts at 0.
                long now = System.currentTimeMillis();
                if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                    lastClickTime = now;
                    isShort = true;
                    filename = getPhotoPath();
                    takePhoto();
                }
            }

            @Override
            public void OnRecordStartClick() {
                // Each long press resets the duration and gets a fresh .mp4 path before recording
                // starts.
                duration = 0;
                isShort = false;
                filename = getMediaPath();
                startRecorder();
                refreshViewVisible(false);
            }

            @Override
            public void OnFinish(int type, long time) {
                refreshViewVisible(true);
                // The control view reports the elapsed time, which is returned as the video
                // duration.
                duration = time;
                switch (type) {
                    // Too short: stop, warn, then cancelRecord deletes the file and reopens the
                    // preview.
                    case VideoControlView.FINISH_TOO_SHORT: // 录制时间太短
                        stopRecorder();
                        tooShortAlert();
                        break;
                    case VideoControlView.FINISH_NORMAL: // 正常录制结束
                        // Not recording means the start failed or onPause already stopped the
                        // clip. If onPause's sendVideo is showing the confirm panel, it is kept.
                        // Otherwise cancelRecord restores the preview.
                        if (!recording) {
                            if (panelConfirm.getVisibility() != View.VISIBLE) {
                                cancelRecord();
                            }
                            break;
                        }
                        stopRecorder();
                        sendVideo();
                        break;
                }
            }
        });

        switchCamera.setOnClickListener(v -> switchCamera());
    }

    private void switchCamera() {
        // 0代表后置摄像头, 1代表前置摄像头
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        resizeSurfaceView();
        initCameraAndPreview();
    }

    /**
     * 初始化surface
     */
    private void initSurfaceHolder() {
        SurfaceHolder surfaceHolder = surfaceview.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The activity's callbacks store the holder and open the camera once the surface exists.
        surfaceHolder.addCallback(this);
    }

    /**
     * 计算并重置surface view的宽高
     */
    private void resizeSurfaceView() {
        Point usePoint = (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) ? backUsePoint : frontUsePoint;
        // Returns early when the active camera's size is unchanged, which keeps the current
        // layout.
        if (usePoint.equals(currentUsePoint)) {
            return;
        }
        currentUsePoint = usePoint;
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Fills the screen width and keeps the frame's aspect ratio rotated to portrait. A 1080 px
        // width with a 1280x720 frame gives 1080 * 1280 / 720 = 1920 px. Multiplying before
        // dividing avoids early truncation.
        int height = width * usePoint.x / usePoint.y;
        if (surfaceview != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceview.getLayoutParams();
            params.width = width;
            params.height = height;
            surfaceview.setLayoutParams(params);
        }
    }

    /**
     * 获取预览界面大小
     */
    private void getVideoPreviewSize() {
        // The back size is always read. The front size is only read when at least two cameras
        // exist, using camera ids 0 and 1.
        getVideoPreviewSize(false);
        if (Camera.getNumberOfCameras() >= 2)
            getVideoPreviewSize(true);
    }

    private void getVideoPreviewSize(boolean isFront) {
        CamcorderProfile camCorder = getCamcorderProfile(isFront ? 1 : 0);
        Point useSize = new Point();

        useSize.x = camCorder.videoFrameWidth;
        useSize.y = camCorder.videoFrameHeight;
        if (isFront)
            frontUsePoint = useSize;
        else
            backUsePoint = useSize;
    }

    private CamcorderProfile getCamcorderProfile(int cameraId) {
        CamcorderProfile camcorderProfile = null;
        // Prefers 720P and falls back to 480P. The container and codecs are then forced to MP4,
        // H.264 and AAC, whichever profile loaded.
        if (CamcorderProfile.hasProfile(cameraId, quality)) {
            camcorderProfile = CamcorderProfile.get(cameraId, quality);
        } else {
            camcorderProfile = CamcorderProfile.get(cameraId, qualityDefault);
        }
        camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
        camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
        // The loaded profile's quality selects the bitrate; 720P uses 3,500,000 bit/s. A full 15 s
        // clip is therefore about 3.5e6 * 15 / 8 ≈ 6.6 MB of video data.
        if (camcorderProfile.quality == CamcorderProfile.QUALITY_720P)
            camcorderProfile.videoBitRate = 3500000;
        else if (camcorderProfile.quality == CamcorderProfile.QUALITY_480P) {
            // 480P clips are recorded at 1,800,000 bit/s.
            camcorderProfile.videoBitRate = 1800000;
        }
        return camcorderProfile;
    }

    private void setVideoOrientation() {
        // 设置视频的拍摄角度
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Writes the sensor orientation into the MP4 as a rotation hint, so players rotate the
        // clip. The pixels are not rotated.
        mediaRecorder.setOrientationHint(info.orientation);
    }

    /**
     * 开始录制
     *
     * @return 录制是否成功
     */
    private boolean startRecorderInternal() throws Exception {
        // Without an open camera, nothing starts and startRecorder leaves recording false.
        if (camera == null) return false;
        switchCamera.setVisibility(View.GONE);
        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it over. The sources must be
        // set before setProfile, and prepare must come before start, or MediaRecorder throws.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setProfile(getCamcorderProfile(cameraId));
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setMaxDuration(VIDEO_TIMES * 1000);
        mediaRecorder.setOutputFile(filename);
        setVideoOrientation();
        mediaRecorder.prepare();
        mediaRecorder.start();
        return true;
    }

    /**
     * 开始录制
     */
    private void startRecorder() {
        try {
            if (!startRecorderInternal()) return;
        } catch (Exception e) {
            Log.e(TAG, "start MediaRecord failed: " + e);
            e.printStackTrace();
            ToastUtils.shortToast(R.string.message_start_camera_to_record_failed);
            // After a failed start, the recorder and camera are both released and recording stays
            // false. A later finish event then goes through cancelRecord, which reopens the
            // camera.
            mediaRecorder.release();
            mediaRecorder = null;
            camera.release();
            camera = null;
            return;
        }
        recording = true;
    }

    /**
     * 停止录制
     */
    private void stopRecorder() {
        if (mediaRecorder != null) {
            try {
                // stop throws when no valid data was recorded. The error is logged and the
                // recorder is still released.
                mediaRecorder.stop();
            } catch (Exception e) {
                Log.w(TAG, getString(R.string.message_stop_fail_maybe_stopped));
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        // The camera is released too, so the preview is gone until initCameraAndPreview runs
        // again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        recording = false;
    }

    /**
     * 发送视频
     */
    private void sendVideo() {
        // Measured after stopRecorder, once the file has been written. The screen then switches to
        // the confirm panel and starts looped playback.
        fileSize = new File(filename).length();
        int fileSizeKb = (int) fileSize / 1024;
        initStatusPanel(true);
        setupVideo();
    }

    /**
     * 录制时间太短
     */
    private void tooShortAlert() {
        ToastUtils.shortToast(R.string.message_video_record_short);
        cancelRecord();
    }

    private void cancelRecord() {
        // Reopens the camera and preview, restores the capture controls, and deletes the current
        // capture file. Both the cancel button and the too-short path use it.
        initCameraAndPreview();
        checkMultiCamera();
        initStatusPanel(false);
        FileUtils.deleteFile(filename);
    }


    /********************* 拍照 *********************/
    private void takePhoto() {
        if (camera == null) return;
        // Only the JPEG callback is given. The data is decoded, rotated or mirrored, and written
        // at quality 100 to filename, and then the photo is shown for confirmation.
        camera.takePicture(null, null, (data, camera) -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            boolean isFront = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            Bitmap newBitmap = rotaingImageView(info.orientation, bitmap, isFront);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(new File(filename));
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                sendPhoto();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.shortToast("拍照失败");
                cancelRecord();
            } finally {
                // Runs on success and failure alike: the stream is flushed and closed, and the
                // rotated bitmap is freed.
                IOUtils.flushQuietly(outputStream);
                IOUtils.closeQuietly(outputStream);
                if (newBitmap != null)
                    newBitmap.recycle();
            }
        });
    }


    /**
     * 图片压缩监听器
     */
    private CompressCallback imageCompressCallback = new CompressCallback() {
        @Override
        public void onStart() {
            Log.i("图片压缩", "图片压缩开始: " + filename);
        }

        @Override
        public void onSuccess(File file) {
            // The media store entry and scan use the original full-size file on a background
            // thread. The returned path is the compressed copy.
            String path = file.getAbsolutePath();
            Log.i("图片压缩", "图片压缩结束: " + path);
            String displayName = "jade_camera_" + System.currentTimeMillis();
            JDThreadExecutor.getInstance().execute(() -> {
                MediaDAO.insertImage(CaptureVideoActivity.this, filename, displayName, "JadeApp拍照图片");
                MediaDAO.scanFile(CaptureVideoActivity.this, new String[]{filename}, new String[]{"image/jpeg"}, null);
            });
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA_SHORT_CLICK, isShort);
            intent.putExtra(EXTRA_DATA_FILE_NAME, path);
            setResult(Activity.RESULT_OK, intent);
            CaptureVideoActivity.this.finish();
        }

        @Override
        public void onException(Throwable e) {
            // On failure the screen stays open on the confirm panel and only a toast is shown.
            Log.i("图片压缩", "图片压缩异常: " + e.getMessage());
            ToastUtils.shortToast("图片压缩异常");
        }
    };

    /**
     * 图片旋转
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap, boolean isFront) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // The front camera is mirrored horizontally, then rotated by the negative angle. Only
        // landscape bitmaps are rotated, so a back camera with angle 90 turns 1280x720 into
        // 720x1280, while a 720x1280 bitmap is left as is.
        if (isFront) {
            matrix.setScale(-1, 1);
            if (bitmap.getWidth() > bitmap.getHeight())
                matrix.postRotate(-angle);
        } else {
            if (bitmap.getWidth() > bitmap.getHeight())
                matrix.postRotate(angle);
        }
        Bitmap rs = null;
        try {
            rs = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        } catch (OutOfMemoryError e) {
            // 内存不足时使用原图
        }
        // If createBitmap ran out of memory, the unrotated original is returned. The original is
        // freed only when a new bitmap replaced it.
        if (rs == null)
            rs = bitmap;
        if (bitmap != rs) {
            bitmap.recycle();
        }
        return rs;
    }

    /**
     * 发送图片
     */
    private void sendPhoto() {
        initStatusPanel(true);
        // Shows the saved JPEG and hides the camera surface so only the photo is visible.
        pictureView.setImageURI(Uri.parse(filename));
        surfaceview.setVisibility(View.GONE);
    }


    /******************调整布局*****************/
    /**
     * 调整布局
     *
     * @param isStatus 是否是完成录制状态
     */
    private void initStatusPanel(boolean isStatus) {
        // true is the confirm state: capture controls are hidden, and either the video player or
        // the picture view is shown depending on isShort. false is the capture state: the camera
        // surface and controls come back, and video playback is stopped if the last capture was a
        // video.
        if (isStatus) {
            panelConfirm.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            backView.setVisibility(View.GONE);
            recordBtn.setVisibility(View.GONE);
            switchCamera.setVisibility(View.GONE);

            if (!isShort) {
                videoView.setVisibility(View.VISIBLE);
                pictureView.setVisibility(View.GONE);
            } else {
                videoView.setVisibility(View.GONE);
                pictureView.setVisibility(View.VISIBLE);
            }
        } else {
            panelConfirm.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            backView.setVisibility(View.VISIBLE);
            recordBtn.setVisibility(View.VISIBLE);
            switchCamera.setVisibility(View.VISIBLE);
            surfaceview.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            pictureView.setVisibility(View.GONE);
            if (!isShort)
                stopPlaybackVideo();
        }
    }

    /**
     * 检查是否有多张摄像头，显示切换摄像头按钮
     */
    public void checkMultiCamera() {
        // With more than one camera, the switch button is shown and multiCamera is set. Otherwise
        // the button is hidden.
        int cameraNum = Camera.getNumberOfCameras();
        if (cameraNum > 1) {
            multiCamera = true;
            switchCamera.setVisibility(View.VISIBLE);
        } else {
            switchCamera.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化相机
     */
    @SuppressLint("ObsoleteSdkInt")
    private boolean initCamera() {
        try {
            // The no-argument open() returns the first back-facing camera, or null when there is
            // none; the null check below covers that.
            if (multiCamera)
                camera = Camera.open(cameraId);     // attempt to get a Camera instance
            else
                camera = Camera.open();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                camera.enableShutterSound(false);   //disable shutter sound if >= 17.
        } catch (RuntimeException e) {
            Log.e(TAG, "init camera failed: " + e);
            ToastUtils.shortToast(R.string.message_connect_vedio_device_fail);
            return false;
        }
        // Parameters are applied only to an opened camera. The return value tells
        // initCameraAndPreview whether to start the preview.
        if (camera != null)
            setCameraParameters();
        return camera != null;  // 相机不可用时返回false
    }

    // 设置相机参数
    @SuppressLint("ObsoleteSdkInt")
    private void setCameraParameters() {
        Camera.Parameters parameters = camera.getParameters();
        // Stabilization and continuous video focus are turned on only when the device lists them
        // as supported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && parameters.isVideoStabilizationSupported())
            parameters.setVideoStabilization(true);
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

        int angle = setCameraDisplayOrientation(this, cameraId, camera);

        // Preview and picture both use the profile's frame size, so the preview matches the layout
        // computed in resizeSurfaceView.
        parameters.setPreviewSize(currentUsePoint.x, currentUsePoint.y);
        parameters.setPictureSize(currentUsePoint.x, currentUsePoint.y);
        // The raw sensor angle, not the display-adjusted one, is set as the JPEG rotation.
        parameters.setRotation(angle);   //生成的图片旋转角度

        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A rejected parameter set is only logged, and the camera keeps running with its
            // previous parameters.
            Log.e(TAG, "setParameters failed", e);
        }
    }

    /**
     * 关闭相机
     */
    private void shutdownCamera() {
        if (camera != null) {
            // stopPreview is called only when a preview was started. previewing is reset so the
            // next shutdown doesn't stop it again.
            if (previewing)
                camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /**
     * 初始化相机并开始预览
     */
    private void initCameraAndPreview() {
        // Any open camera is released first, so switching cameras or cancelling never holds two
        // instances.
        shutdownCamera();
        if (!initCamera()) {
            return;
        }
        startPreview();
    }

    /******************** Implements SurfaceHolder.Callback **********************/
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder is stored; no camera work happens on size changes.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // The camera is opened here because startPreview needs a live surface holder.
        initCameraAndPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = null;
        this.mediaRecorder = null;
    }


    /************* 预览相关 *****************/
    /**
     * 开始预览
     */
    private void startPreview() {
        try {
            // The display must be attached before startPreview. On failure the camera is released
            // and previewing stays false.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            ToastUtils.shortToast(R.string.message_connect_vedio_device_fail);
            shutdownCamera();
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isTitleBar() {
        return false;
    }

    /**
     * Returns the raw sensor angle and sets the preview rotation from it. Back camera with sensor
     * 90 at screen rotation 0: (90 - 0 + 360) % 360 = 90. Front camera with sensor 270 at rotation
     * 0: (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90, which offsets the front camera's
     * mirroring.
     */
    private int setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        int angle = info.orientation;
        boolean mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);  //判断是否前置摄像头
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        degrees = roundRotation(rotation);
        if (mirror) {
            degrees = (angle + degrees) % 360;
            degrees = (360 - degrees) % 360;
        } else {
            degrees = (angle - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(degrees);
        return angle;
    }

    /**
     * 保持屏幕唤醒
     */
    protected void keepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 取消保持屏幕唤醒
     */
    protected void keepScreenOff() {
        // A value of 0 with this mask clears only the keep-screen-on flag.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        keepScreenOn();
        // Resumes a paused confirmation clip. Audio focus is then requested with no listener.
        if (!videoView.isPlaying()) {
            videoView.resume();
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onPause() {
        super.onPause();
        keepScreenOff();
        // A recording in progress is stopped and sent to the confirm panel rather than discarded.
        // Otherwise the camera is released so other apps can use it.
        if (recording) {
            stopRecorder();
            sendVideo();
        } else {
            shutdownCamera();
        }
        if (videoView.canPause()) {
            videoView.pause();
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shutdownCamera();
        stopPlaybackVideo();
    }

    @Override
    public void onBackPressed() {
        // Stops any recording, releases the camera and returns RESULT_CANCELED.
        if (recording) {
            stopRecorder();
        }
        shutdownCamera();
        setResult(RESULT_CANCELED);
        finish();
    }


    /************************ 视频播放相关 ******************************/
    /**
     * 设置预览
     */
    private void setupVideo() {
        // Playback loops from the first prepare. On completion or error it stops, and returning
        // true from the error listener marks the error as handled.
        videoView.setOnPreparedListener(mp -> {
            mp.start();
            mp.setLooping(true);
        });
        videoView.setOnCompletionListener(mp -> stopPlaybackVideo());
        videoView.setOnErrorListener((mp, what, extra) -> {
            stopPlaybackVideo();
            return true;
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            // The camera surface is hidden only once the first video frame renders. Returning
            // false lets other info handling continue.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                surfaceview.setVisibility(View.GONE);
            }
            return false;
        });
        // 设置播放的视频源
        try {
            Uri uri = Uri.parse(filename);
            videoView.setVideoURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止预览
     */
    private void stopPlaybackVideo() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将屏幕旋转方向转换为角度
     */
    private int roundRotation(int rotation) {
        // Maps Surface rotation constants to degrees; any other value is treated as 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

}
