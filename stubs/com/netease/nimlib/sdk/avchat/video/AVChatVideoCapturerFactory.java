/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): makes the camera
 * capturer handed to AVChatManager.setupVideoCapturer. Capturers start on the front camera.
 */
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {

    /**
     * @param captureToTexture how a real camera delivers frames; the stand-in has no frames, so it
     *                         does not change anything here.
     */
    public static AVChatCameraCapturer createCameraCapturer(boolean captureToTexture) {
        return new AVChatCameraCapturer();
    }
}
