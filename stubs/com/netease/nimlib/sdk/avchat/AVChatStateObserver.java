/*
 * Stand-in for the NetEase NIM AV chat SDK (com.netease.nimlib.sdk.avchat): the observer of the
 * channel's state that AVChatManager.observeAVChatState registers. The AVChatManager stand-in
 * reports the join and leave of the channel, users joining and leaving, the call being
 * established and first video frames; the other events have no source in the stand-in.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;
import java.util.Set;

/**
 * AVChatManager hands each event to every registered observer, in registration order, as a post to
 * the main thread. After a join, onJoinedChannel comes before onUserJoined for each member, which
 * comes before onCallEstablished. The two first-frame calls arrive together, and only if that
 * user's render is still bound when the post runs.
 */
public interface AVChatStateObserver {

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onLeaveChannel();

    void onProtocolIncompatible(int status);

    void onDisconnectServer(int code);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onCallEstablished();

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onAudioMixingEvent(int event);

    void onAudioEffectPlayEvent(int effectId, int event);

    void onVideoFpsReported(String account, int fps);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onLiveEvent(int event);

    void onFirstVideoFrameAvailable(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onFirstVideoFrameRendered(String account);

    void onRemotePublishVideo(String account);

    void onRemoteUnpublishVideo(String account);

    void onPublishVideoResult(int result);

    void onUnpublishVideoResult(int result);

    void onSubscribeVideoResult(String account, int result);

    void onUnsubscribeVideoResult(String account, int result);

    void onSubscribeAudioResult(int result);

    void onUnsubscribeAudioResult(int result);

    void onAudioMixingProgressUpdated(long progressMs, long durationMs);

    void onTakeSnapshotResult(String account, boolean success, String file);

    void onConnectionTypeChanged(int netType);

    void onAVRecordingCompletion(String account, String filePath);

    void onAudioRecordingCompletion(String filePath);

    void onLowStorageSpaceWarning(long availableSize);

    void onAudioDeviceChanged(int device, Set<Integer> devices, boolean shouldSelect);

    void onAudioEffectPreload(int effectId, int result);

    void onDeviceEvent(int code, String desc);
}
