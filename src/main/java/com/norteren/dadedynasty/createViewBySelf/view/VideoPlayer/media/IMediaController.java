package com.norteren.dadedynasty.createViewBySelf.view.VideoPlayer.media;

import android.view.View;
import android.widget.MediaController;

/**
 * Control surface for the video player, shaped like android.widget.MediaController. It drives a
 * MediaController.MediaPlayerControl, so a player that implements that interface can be controlled
 * by either one.
 */
public interface IMediaController {

    /**
     * Hide the controller after timeout milliseconds.
     *
     * @param timeout The timeout in milliseconds.
     */
    void show(int timeout);

    /**
     * Show the controller.
     */
    void show();

    /**
     * Show the controller only once.
     *
     * @param view The view that controller will be anchored.
     */
    void showOnce(View view);

    /**
     * Whether the controller is currently showing.
     *
     * @return True if the controller is shown, false otherwise.
     */
    boolean isShowing();

    /**
     * Enable the controller or not.
     * @param enabled True to enable the controller, false not to.
     */
    void setEnabled(boolean enabled);

    /**
     * Hide the controller immediately.
     */
    void hide();

    /**
     * Set the media player to control.
     * @param player The {@link MediaController.MediaPlayerControl} to control.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Set the anchor view of this controller.
     * @param view The view that controller will be anchored.
     */
    void setAnchorView(View view);
}
