/*
 * Stand-in for the NetEase NRTC SDK (com.netease.nrtc): the render surface interface the AV chat
 * engine draws a video stream into. Only what the app and the AVChatManager stand-in use.
 */
package com.netease.nrtc.video.render;

public interface IVideoRender {

    /**
     * Called by the engine when it binds (source non-null) or unbinds (null) a stream to this
     * render. The source is a readable name of the stream, e.g. "Camera (front)" or a remote
     * account.
     */
    void setSource(String source, boolean mirror, int scalingType);

    /** The stream this render currently shows, or null. */
    String getSource();

    /** Frees the render: it stops showing any stream until bound again. */
    void release();
}
