/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): the AV chat engine.
 * There is no media server or camera on this JVM, so the engine keeps the state a real one keeps
 * and reports it the way the app expects:
 * - the engine must be enabled (enableRtc) before a channel can be joined, and can be in one
 *   channel at a time;
 * - a channel is a live room: its creator (the host) is in it from the start, reported under the
 *   channel's name as account. Joining answers the join callback, then onJoinedChannel, then
 *   onUserJoined for every user already in the channel, then onCallEstablished;
 * - binding a joined user's stream to a render (setupRemoteVideoRender) shows it there and reports
 *   onFirstVideoFrameAvailable / onFirstVideoFrameRendered for that user;
 * - the local render shows the camera while video is enabled and the preview runs;
 * - leaving answers the leave callback, reports onUserLeave for the users whose streams end here
 *   and onLeaveChannel, and unbinds the remote renders.
 * Callbacks and observer events are delivered on the main thread, like the SDK's.
 */
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class AVChatManager {

    /** Join/leave failure: the engine is not enabled (enableRtc was not called). */
    private static final int CODE_RTC_NOT_ENABLED = -1;
    /** Join/leave failure: empty channel name. */
    private static final int CODE_BAD_CHANNEL = 414;
    /** Join failure: already in another channel; leave failure: not in that channel. */
    private static final int CODE_CHANNEL_STATE = 417;
    /** onJoinedChannel code: joined. */
    private static final int CODE_JOINED = 200;
    /** onUserLeave event: the user's stream ended normally. */
    private static final int USER_LEAVE_NORMAL = 0;

    private static final AVChatManager INSTANCE = new AVChatManager();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserver> observers = new CopyOnWriteArrayList<>();
    private final AtomicLong chatIds = new AtomicLong(System.currentTimeMillis());

    /** Channels known to the stand-in service, each with the users in it besides this client. */
    private final Map<String, Set<String>> channels = new HashMap<>();
    /** Remote user -> render their stream is bound to. */
    private final Map<String, IVideoRender> remoteRenders = new LinkedHashMap<>();
    private final Map<String, Object> parameters = new HashMap<>();

    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean previewing;
    private boolean speakerOn;
    private boolean audienceRole;
    private String currentChannel;
    private AVChatCameraCapturer capturer;
    private IVideoRender localRender;
    private boolean localMirror;
    private int localScalingType;

    private AVChatManager() {
    }

    public synchronized void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public synchronized boolean enableRtc() {
        rtcEnabled = true;
        return true;
    }

    /** Turns the engine off: leaves the channel without callbacks, stops preview and video. */
    public synchronized boolean disableRtc() {
        if (!rtcEnabled) {
            return false;
        }
        if (currentChannel != null) {
            unbindRemoteRenders();
            currentChannel = null;
        }
        stopPreviewInternal();
        videoEnabled = false;
        capturer = null;
        refreshLocalRender();
        rtcEnabled = false;
        return true;
    }

    public synchronized boolean enableVideo() {
        if (!rtcEnabled) {
            return false;
        }
        videoEnabled = true;
        refreshLocalRender();
        return true;
    }

    public synchronized boolean disableVideo() {
        videoEnabled = false;
        refreshLocalRender();
        return true;
    }

    public synchronized boolean setupVideoCapturer(AVChatCameraCapturer videoCapturer) {
        if (capturer != null && capturer != videoCapturer) {
            capturer.setOnStateChanged(null);
            capturer.stopCapture();
        }
        capturer = videoCapturer;
        if (capturer != null) {
            capturer.setOnStateChanged(this::onCapturerChanged);
            if (previewing) {
                capturer.startCapture();
            }
        }
        refreshLocalRender();
        return true;
    }

    public synchronized boolean startVideoPreview() {
        if (!rtcEnabled || !videoEnabled || capturer == null) {
            return false;
        }
        previewing = true;
        capturer.startCapture();
        refreshLocalRender();
        return true;
    }

    public synchronized boolean stopVideoPreview() {
        stopPreviewInternal();
        refreshLocalRender();
        return true;
    }

    public synchronized void setParameter(String key, Object value) {
        parameters.put(key, value);
        applyRole();
    }

    public synchronized void setParameters(AVChatParameters avChatParameters) {
        if (avChatParameters != null) {
            parameters.putAll(avChatParameters.toMap());
            applyRole();
        }
    }

    public synchronized Object getParameter(String key) {
        return parameters.get(key);
    }

    public synchronized boolean enableAudienceRole(boolean audience) {
        audienceRole = audience;
        parameters.put(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, audience ? 1 : 0);
        return true;
    }

    public synchronized boolean isAudienceRole() {
        return audienceRole;
    }

    public synchronized void setSpeaker(boolean on) {
        speakerOn = on;
    }

    public synchronized boolean speakerEnabled() {
        return speakerOn;
    }

    /**
     * Binds the local camera stream to a render, or unbinds it (render null). The render shows
     * the camera while video is enabled and the preview runs.
     */
    public synchronized boolean setupLocalVideoRender(IVideoRender render, boolean mirror, int scalingType) {
        if (localRender != null && localRender != render) {
            localRender.setSource(null, false, 0);
        }
        localRender = render;
        localMirror = mirror;
        localScalingType = scalingType;
        refreshLocalRender();
        return true;
    }

    /**
     * Binds a joined user's stream to a render, or unbinds it (render null). Answers false for a
     * user who is not in the current channel.
     */
    public synchronized boolean setupRemoteVideoRender(String account, IVideoRender render, boolean mirror, int scalingType) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        IVideoRender old = remoteRenders.remove(account);
        if (render == null) {
            if (old != null) {
                old.setSource(null, false, 0);
            }
            return true;
        }
        if (old != null && old != render) {
            old.setSource(null, false, 0);
        }
        if (currentChannel == null || !members(currentChannel).contains(account)) {
            return false;
        }
        remoteRenders.put(account, render);
        render.setSource(account, mirror, scalingType);
        final String channel = currentChannel;
        dispatch(o -> {
            if (isBound(channel, account, render)) {
                o.onFirstVideoFrameAvailable(account);
                o.onFirstVideoFrameRendered(account);
            }
        });
        return true;
    }

    /** Joins a channel (a live room); see the class comment for what is reported. */
    public synchronized void joinRoom2(String channelName, AVChatType chatType, AVChatCallback<AVChatData> callback) {
        if (!rtcEnabled) {
            post(() -> { if (callback != null) callback.onFailed(CODE_RTC_NOT_ENABLED); });
            return;
        }
        if (TextUtils.isEmpty(channelName)) {
            post(() -> { if (callback != null) callback.onFailed(CODE_BAD_CHANNEL); });
            return;
        }
        if (currentChannel != null) {
            post(() -> { if (callback != null) callback.onFailed(CODE_CHANNEL_STATE); });
            return;
        }
        currentChannel = channelName;
        final AVChatData data = new AVChatData(chatIds.incrementAndGet(), channelName,
                chatType == null ? AVChatType.AUDIO : chatType);
        final List<String> present = new ArrayList<>(members(channelName));
        post(() -> {
            if (callback != null) {
                callback.onSuccess(data);
            }
        });
        dispatch(o -> o.onJoinedChannel(CODE_JOINED, null, null, 0));
        for (String account : present) {
            dispatch(o -> o.onUserJoined(account));
        }
        if (!present.isEmpty()) {
            dispatch(AVChatStateObserver::onCallEstablished);
        }
    }

    /** Leaves the channel this client is in; see the class comment for what is reported. */
    public synchronized void leaveRoom2(String channelName, AVChatCallback<Void> callback) {
        if (!rtcEnabled) {
            post(() -> { if (callback != null) callback.onFailed(CODE_RTC_NOT_ENABLED); });
            return;
        }
        if (TextUtils.isEmpty(channelName) || !channelName.equals(currentChannel)) {
            post(() -> { if (callback != null) callback.onFailed(CODE_CHANNEL_STATE); });
            return;
        }
        final List<String> present = new ArrayList<>(members(channelName));
        unbindRemoteRenders();
        currentChannel = null;
        post(() -> {
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
        for (String account : present) {
            dispatch(o -> o.onUserLeave(account, USER_LEAVE_NORMAL));
        }
        dispatch(AVChatStateObserver::onLeaveChannel);
    }

    /** The channel this client is in, or null. */
    public synchronized String getCurrentChannel() {
        return currentChannel;
    }

    private synchronized boolean isBound(String channel, String account, IVideoRender render) {
        return channel.equals(currentChannel) && remoteRenders.get(account) == render;
    }

    private Set<String> members(String channelName) {
        Set<String> set = channels.get(channelName);
        if (set == null) {
            // A live room's channel has its creator in it; the stand-in names it after the channel.
            set = new LinkedHashSet<>();
            set.add(channelName);
            channels.put(channelName, set);
        }
        return set;
    }

    private void applyRole() {
        Object role = parameters.get(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE);
        if (role instanceof Integer) {
            audienceRole = ((Integer) role) == 1;
        }
    }

    private void stopPreviewInternal() {
        previewing = false;
        if (capturer != null) {
            capturer.stopCapture();
        }
    }

    private synchronized void onCapturerChanged() {
        refreshLocalRender();
    }

    private void refreshLocalRender() {
        if (localRender == null) {
            return;
        }
        boolean showing = videoEnabled && previewing && capturer != null && capturer.isCapturing();
        localRender.setSource(showing ? capturer.describe() : null, localMirror, localScalingType);
    }

    private void unbindRemoteRenders() {
        for (IVideoRender render : remoteRenders.values()) {
            render.setSource(null, false, 0);
        }
        remoteRenders.clear();
    }

    private void dispatch(ObserverCall call) {
        post(() -> {
            for (AVChatStateObserver observer : observers) {
                call.on(observer);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private interface ObserverCall {
        void on(AVChatStateObserver observer);
    }
}
