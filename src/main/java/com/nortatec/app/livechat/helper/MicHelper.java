/*
 * Wraps the NetEase AVChatManager singleton to join and leave an audio or video room for mic
 * linking, through one shared MicHelper instance. joinChannel turns the SDK's three callback
 * outcomes into a plain success or failure signal. leaveChannel tears down preview, video, room
 * and RTC in a fixed order chosen by flags.
 */
package com.nortatec.app.livechat.helper;

import com.nortatec.app.livechat.callback.IMAVChatCallback;
import com.nortatec.lib.basekit.L;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * 连麦助手
 */
public class MicHelper {

    private static final String TAG = "MicHelper";

    /**
     * Returns the same instance on every call; it is built the first time InstanceHolder is
     * touched, and the JVM's class initialization makes that happen once.
     */
    public static MicHelper getInstance() {
        return MicHelper.InstanceHolder.instance;
    }

    static class InstanceHolder {
        final static MicHelper instance = new MicHelper();
    }

    /**
     * 加入音视频房间
     */
    public void joinChannel(String channelId, boolean isVideo, final ChannelCallback callback) {
        // A null channelId returns at once without invoking callback, so the caller hears neither
        // success nor failure.
        if (channelId == null) {
            return;
        }
        // The room type follows isVideo, VIDEO when true and AUDIO otherwise; the result arrives
        // asynchronously through the anonymous callback.
        AVChatManager.getInstance().joinRoom2(channelId,
                isVideo ? AVChatType.VIDEO : AVChatType.AUDIO, new AVChatCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData data) {
                        if (callback != null) {
                            callback.onJoinChannelSuccess();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // The failure code is only logged; the caller's ChannelCallback receives
                        // no code.
                        L.e(TAG, "onFailed code:" + code);
                        if (callback != null) {
                            callback.onJoinChannelFailed();
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Exceptions reach the caller the same way as a failure code, as
                        // onJoinChannelFailed.
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onJoinChannelFailed();
                        }

                    }
                });

    }

    /**
     * 离开音视频房间
     */
    public void leaveChannel(boolean stopPreview, boolean disableVideo, boolean leaveRoom, String channelId, final IMAVChatCallback<Void> callback) {
        // A null channelId skips every step, disableRtc included.
        if (channelId == null) {
            return;
        }
        if (stopPreview) {
            // 2: video scaling type of the local render
            AVChatManager.getInstance().setupLocalVideoRender(null, false, 2);
            AVChatManager.getInstance().stopVideoPreview();
        }
        if (disableVideo) {
            AVChatManager.getInstance().disableVideo();
        }
        // Only this step reports back, so with leaveRoom false the callback is never invoked.
        if (leaveRoom) {
            AVChatManager.getInstance().leaveRoom2(channelId, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (callback != null) {
                        callback.onFailed(code);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    if (callback != null) {
                        callback.onException(exception);
                    }
                }
            });
        }
        // Runs right after leaveRoom2 is issued, without waiting for its result, whatever the
        // three flags are.
        AVChatManager.getInstance().disableRtc();
    }

    /**
     * Callback for joinChannel; onFailed and onException from the SDK both map to
     * onJoinChannelFailed.
     */
    public interface ChannelCallback {
        void onJoinChannelSuccess();
        void onJoinChannelFailed();
    }
}
