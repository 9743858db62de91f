/* Stand-in for DKPlayer (com.dueeeke.videoplayer): what a controller may ask of the VideoView it is attached to. */
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    void replay(boolean resetPosition);

    boolean isMute();

    void setMute(boolean isMute);
}
