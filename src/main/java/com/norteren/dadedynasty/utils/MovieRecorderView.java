package com.norteren.dadedynasty.utils;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

/**
 * Camera preview that records a video answer. initCamera() opens the camera (back or front, see
 * switchCamera) and shows its preview; record() writes camera and microphone into a new .mp4 file
 * of the app's movies folder (getRecordFile()); stop() ends the recording, tells the listener and
 * releases the recorder and the camera, so initCamera() must come before the next take.
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    private static final String TAG = "MovieRecorderView";

    private final SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File mRecordFile;
    private boolean mFrontCamera = false;
    private boolean mRecording = false;
    private OnRecordFinishListener mOnRecordFinishListener;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
    }

    /** Opens the chosen camera and starts its preview on this view. */
    public void initCamera() throws IOException {
        if (mCamera != null) {
            freeCameraResource();
        }
        mCamera = Camera.open(cameraId());
        if (mCamera == null) {
            return;
        }
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();
    }

    /** Back to front camera or the other way round; the preview restarts on the other camera. */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2 || mRecording) {
            return;
        }
        mFrontCamera = !mFrontCamera;
        try {
            initCamera();
        } catch (IOException e) {
            Log.e(TAG, "switching camera failed", e);
        }
    }

    /** Starts a take into a new file; the listener hears when it is stopped. */
    public void record(OnRecordFinishListener onRecordFinishListener) {
        mOnRecordFinishListener = onRecordFinishListener;
        try {
            createRecordFile();
            if (mCamera == null) {
                initCamera();
            }
            mMediaRecorder = new MediaRecorder();
            if (mCamera != null) {
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
            }
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoSize(640, 480);
            mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            mMediaRecorder.setOrientationHint(mFrontCamera ? 270 : 90);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mRecording = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "recording failed", e);
            releaseRecord();
        }
    }

    /** Ends the take (if any), then releases the recorder and the camera. */
    public void stop() {
        if (mRecording) {
            mRecording = false;
            boolean finished = true;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopping the recorder failed", e);
                finished = false;
                mRecordFile.delete();
            }
            if (finished && mOnRecordFinishListener != null) {
                mOnRecordFinishListener.onRecordFinish();
            }
        }
        releaseRecord();
        freeCameraResource();
    }

    /** The file of the last take, or null before the first one. */
    public File getRecordFile() {
        return mRecordFile;
    }

    private int cameraId() {
        int wanted = mFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return 0;
    }

    private void createRecordFile() throws IOException {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getContext().getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mRecordFile = File.createTempFile("recording", ".mp4", dir);
    }

    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "releasing the recorder failed", e);
            }
            mMediaRecorder = null;
        }
    }

    private void freeCameraResource() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, "preview failed", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
