/*
 * Implements every callback of the AV chat state observer interface with an empty body, so an
 * instance can be registered as it is and ignore all events, or be extended so that a subclass
 * overrides only the callbacks it needs. None of the methods keeps state or calls another, so no
 * call order matters. The two frame-filter methods are the only ones that return a value, and both
 * return false.
 */
package com.nortatec.app.livechat.model;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;
import java.util.Set;

/**
 * Neither final nor abstract, so it can be instantiated directly or extended to react to a chosen
 * subset of events.
 */
public class CusAVChatStateObserver implements AVChatStateObserver {
    /**
     * Remote-user join and leave events, and the local channel leave, are dropped along with their
     * arguments.
     */
    @Override
    public void onUserJoined(String s) {

    }

    @Override
    public void onUserLeave(String s, int i) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onProtocolIncompatible(int i) {

    }

    /**
     * Protocol-incompatibility and server-disconnect codes are ignored here, so reacting to a
     * broken connection needs an override.
     */
    @Override
    public void onDisconnectServer(int i) {

    }

    @Override
    public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {

    }

    @Override
    public void onCallEstablished() {

    }

    @Override
    public void onJoinedChannel(int i, String s, String s1, int i1) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    /**
     * Returns false for every video frame, whatever the boolean argument, and never reads or
     * changes the frame.
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
        return false;
    }

    /**
     * Returns false for every audio frame without reading it, the same as the video filter.
     */
    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return false;
    }

    @Override
    public void onAudioMixingEvent(int i) {

    }

    @Override
    public void onAudioEffectPlayEvent(int i, int i1) {

    }

    @Override
    public void onVideoFpsReported(String s, int i) {

    }

    /**
     * The statistics, live-event and frame-rendering callbacks discard their data, and nothing is
     * cached for later reading.
     */
    @Override
    public void onSessionStats(AVChatSessionStats avChatSessionStats) {

    }

    @Override
    public void onLiveEvent(int i) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String s) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {

    }

    @Override
    public void onFirstVideoFrameRendered(String s) {

    }

    @Override
    public void onRemotePublishVideo(String s) {

    }

    @Override
    public void onRemoteUnpublishVideo(String s) {

    }

    /**
     * The publish, unpublish, subscribe and unsubscribe result callbacks ignore their integer
     * result codes.
     */
    @Override
    public void onPublishVideoResult(int i) {

    }

    @Override
    public void onUnpublishVideoResult(int i) {

    }

    @Override
    public void onSubscribeVideoResult(String s, int i) {

    }

    @Override
    public void onUnsubscribeVideoResult(String s, int i) {

    }

    @Override
    public void onSubscribeAudioResult(int i) {

    }

    @Override
    public void onUnsubscribeAudioResult(int i) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long l, long l1) {

    }

    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {

    }

    @Override
    public void onConnectionTypeChanged(int i) {

    }

    /**
     * Recording completion, low-storage warnings and device events are dropped, so anything that
     * needs them must override.
     */
    @Override
    public void onAVRecordingCompletion(String s, String s1) {

    }

    @Override
    public void onAudioRecordingCompletion(String s) {

    }

    @Override
    public void onLowStorageSpaceWarning(long l) {

    }

    @Override
    public void onAudioDeviceChanged(int i, Set<Integer> set, boolean b) {

    }

    @Override
    public void onAudioEffectPreload(int i, int i1) {

    }

    @Override
    public void onDeviceEvent(int i, String s) {

    }
}
