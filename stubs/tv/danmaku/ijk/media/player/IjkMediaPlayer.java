/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served): the player as a state machine without decoding
 * (GUIDE decision 6: video decoding is a device part). It has no native libraries to load. A source is accepted when
 * it is a network URL or an existing file; preparing ends on the looper of the thread that asked (onPrepared, or
 * onError with MEDIA_ERROR_IO for a missing file). Calls out of order throw IllegalStateException, as the real
 * player's do.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, STOPPED, ERROR, END }

    private static boolean librariesLoaded;

    private State state = State.IDLE;
    private String dataSource;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private Handler handler;
    private SurfaceHolder display;

    /** Nothing native to load in the stand-in; a given loader is not needed. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        synchronized (IjkMediaPlayer.class) {
            librariesLoaded = true;
        }
    }

    /** Native profiling: nothing to profile without native code; the libraries must be "loaded" first. */
    public static void native_profileBegin(String libName) {
        synchronized (IjkMediaPlayer.class) {
            if (!librariesLoaded) {
                throw new UnsatisfiedLinkError("ijkplayer libraries not loaded");
            }
        }
    }

    /** The surface that frames would go to; without decoding, nothing is drawn on it. */
    @Override
    public synchronized void setDisplay(SurfaceHolder sh) {
        display = sh;
    }

    @Override
    public synchronized void setDataSource(String path) throws IOException {
        check(state == State.IDLE, "setDataSource");
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("no data source");
        }
        dataSource = path;
        state = State.INITIALIZED;
    }

    @Override
    public synchronized void prepareAsync() {
        check(state == State.INITIALIZED || state == State.STOPPED, "prepareAsync");
        state = State.PREPARING;
        handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        handler.post(this::prepared);
    }

    private void prepared() {
        OnPreparedListener prepared;
        OnErrorListener error;
        boolean readable;
        synchronized (this) {
            if (state != State.PREPARING) {
                return;
            }
            readable = dataSource.contains("://") && !dataSource.startsWith("file://")
                    || new File(dataSource.startsWith("file://") ? dataSource.substring(7) : dataSource).isFile();
            state = readable ? State.PREPARED : State.ERROR;
            prepared = onPreparedListener;
            error = onErrorListener;
        }
        if (readable && prepared != null) {
            prepared.onPrepared(this);
        } else if (!readable && error != null) {
            error.onError(this, MEDIA_ERROR_IO, 0);
        }
    }

    @Override
    public synchronized void start() {
        check(state == State.PREPARED || state == State.STARTED, "start");
        state = State.STARTED;
    }

    @Override
    public synchronized void stop() {
        check(state != State.IDLE && state != State.INITIALIZED && state != State.ERROR && state != State.END, "stop");
        state = State.STOPPED;
    }

    @Override
    public synchronized void release() {
        state = State.END;
        onPreparedListener = null;
        onErrorListener = null;
    }

    @Override
    public synchronized boolean isPlaying() {
        return state == State.STARTED;
    }

    @Override
    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public synchronized void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void check(boolean allowed, String call) {
        if (!allowed) {
            throw new IllegalStateException(call + " called in state " + state);
        }
    }
}
