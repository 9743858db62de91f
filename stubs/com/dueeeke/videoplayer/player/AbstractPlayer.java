/* Stand-in for DKPlayer (com.dueeeke.videoplayer): the decoding engine behind a VideoView. This JVM has no video decoder, so
 * the only engine (SilentPlayer) keeps the data source, the prepared/playing state and a playback clock, and reports
 * prepared/error/completion through the EventListener like a real engine would. */
package com.dueeeke.videoplayer.player;

public abstract class AbstractPlayer {

    public interface EventListener {
        void onPrepared();

        void onError(String reason);

        void onCompletion();
    }

    protected EventListener mEventListener;

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public abstract void setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setLooping(boolean isLooping);

    public abstract void setVolume(float leftVolume, float rightVolume);
}
