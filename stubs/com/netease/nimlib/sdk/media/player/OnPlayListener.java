/* Stand-in for the NetEase NIM IM SDK: events of AudioPlayer, on the main thread. */
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    /** playback stopped before its end */
    void onInterrupt();

    void onError(String error);

    /** position in ms, every half second while playing */
    void onPlaying(long curPosition);
}
