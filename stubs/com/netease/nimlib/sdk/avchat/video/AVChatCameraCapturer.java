/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): the camera the engine
 * captures the local stream from. No camera is opened here; the stand-in keeps the state a real
 * one has: which camera faces, whether capture runs, and the flash, which only the back camera
 * has and which can only be set while capturing.
 */
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {

    /** setFlash / switchCamera result: done. */
    public static final int RESULT_OK = 0;
    /** setFlash / switchCamera result: the camera is not capturing. */
    public static final int RESULT_NOT_CAPTURING = -1;
    /** setFlash result: the current (front) camera has no flash. */
    public static final int RESULT_NO_FLASH = -2;

    private boolean frontFacing = true;
    private boolean capturing;
    private boolean flashOn;
    private Runnable onStateChanged;

    AVChatCameraCapturer() {
    }

    /** Switches between the front and the back camera; the flash goes off. */
    public int switchCamera() {
        if (!capturing) {
            return RESULT_NOT_CAPTURING;
        }
        frontFacing = !frontFacing;
        flashOn = false;
        notifyChanged();
        return RESULT_OK;
    }

    /** Turns the flash on or off; answers RESULT_OK when it changed as asked. */
    public int setFlash(boolean on) {
        if (!capturing) {
            return RESULT_NOT_CAPTURING;
        }
        if (frontFacing) {
            return RESULT_NO_FLASH;
        }
        flashOn = on;
        notifyChanged();
        return RESULT_OK;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean isCapturing() {
        return capturing;
    }

    /** Started by the engine with the video preview. */
    public void startCapture() {
        capturing = true;
        notifyChanged();
    }

    /** Stopped by the engine with the video preview; the flash goes off. */
    public void stopCapture() {
        capturing = false;
        flashOn = false;
        notifyChanged();
    }

    /** The engine listens here to redraw the local render when the camera changes. */
    public void setOnStateChanged(Runnable onStateChanged) {
        this.onStateChanged = onStateChanged;
    }

    /** The name the local render shows for this camera. */
    public String describe() {
        return "Camera (" + (frontFacing ? "front" : "back") + (flashOn ? ", flash on" : "") + ")";
    }

    private void notifyChanged() {
        if (onStateChanged != null) {
            onStateChanged.run();
        }
    }
}
