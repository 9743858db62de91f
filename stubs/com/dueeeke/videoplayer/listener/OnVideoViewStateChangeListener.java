/* Stand-in for DKPlayer (com.dueeeke.videoplayer): observer of a VideoView's play state (STATE_*) and player state (PLAYER_*). */
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
