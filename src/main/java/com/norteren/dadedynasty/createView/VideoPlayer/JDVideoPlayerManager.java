/*
 * Connects the JDVideoPlayer React Native component to JDVideoView. Each prop setter forwards its
 * value to the view, most of them through a modifier method. Three commands (saveBitmap, reload,
 * reloadWithNewUrl) are dispatched by integer id in receiveCommand. The manager keeps the last
 * flush value and URL in its own fields, shared by every view it creates, and the reload commands
 * read flushNum to choose their flag. Dropping a view runs the base cleanup first, then frees the
 * player's resources.
 */
package com.norteren.dadedynasty.createView.VideoPlayer;

import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.nortatec.lib.basekit.L;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JDVideoPlayerManager extends SimpleViewManager<JDVideoView> {

    // start override interface
    public static final String REACT_CLASS = "JDVideoPlayer";
    public static final String PROP_SRC = "src";
    public static final String PROP_SRC_URI = "uri";

    // end override interface
    private static final String PROP_RESIZE_MODE = "resizeMode";
    private static final String PROP_REPEAT = "repeat";
    private static final String PROP_PAUSED = "paused";
    private static final String PROP_MIRROR = "mirror";
    private static final String PROP_DEGREE = "degree";
    private static final String PROP_MUTED = "muted";
    private static final String PROP_VOLUME = "volume";
    private static final String PROP_PROGRESS_UPDATE_INTERVAL = "progressUpdateInterval";
    private static final String PROP_SEEK = "seek";
    private static final String PROP_PLAY_IN_BACKGROUND = "playInBackground";
    private static final String PRO_flush = "flush";
    private static final String PROP_CONTROLS = "controls";
    private static final String PROP_TIMEOUT = "timeout";

    private static final String PROP_PREPARETIMEOUT = "prepareTimeout";
    private static final String PROP_READTIMEOUT = "readTimeout";

    private static final String PROP_BUFFERSIZE = "bufferSize";
    private static final String PROP_BUFFERTIME = "bufferTime";


    /**
     * Command ids exported to JS through getCommandsMap. receiveCommand switches on the same
     * values, so the two must stay in step.
     */
    private static final int COMMAND_RELORD_ID = 2;
    private static final int COMMAND_RELORD_WITH_NEW = 3;
    private static final int COMMAND_SAVEBITMAP_ID = 1;


    private Context mContext;
    /**
     * Set by the flush prop. Any non-zero value makes reload and reloadWithNewUrl pass true. It is
     * held on the manager, not on each view.
     */
    private int flushNum = 0;
    /**
     * Holds the last URI from setSource or from reloadWithNewUrl.
     */
    private String url = "";

    /**
     * Stores the latest view's context in mContext; the view itself is built with the same
     * ThemedReactContext.
     */
    @Nonnull
    @Override
    protected JDVideoView createViewInstance(@Nonnull ThemedReactContext themedReactContext) {
        mContext = themedReactContext;
        return new JDVideoView(themedReactContext);
    }

    @Override
    public void onDropViewInstance(@Nonnull JDVideoView instance) {
        super.onDropViewInstance(instance);
        instance.cleanupMediaPlayerResources();
        instance.release();
    }

    /**
     * RCTEventEmitter
     * 注册事件
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Each Events value's string is used both as the native event name and as its
        // registrationName. So an event named X reaches JS through a prop also named X.
        for (JDVideoView.Events event : JDVideoView.Events.values()) {
            //把字符串映射成常量
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("saveBitmap", COMMAND_SAVEBITMAP_ID,
                "reload", COMMAND_RELORD_ID,
                "reloadWithNewUrl", COMMAND_RELORD_WITH_NEW);
    }

    @Override
    public void receiveCommand(JDVideoView view, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            // 截图
            case COMMAND_SAVEBITMAP_ID:
                view.saveBitmap();
                break;
            // 视频重试
            case COMMAND_RELORD_ID:
                // A flushNum of 0 gives false, and any other value gives true. requestLayout then
                // asks for the view to be measured and laid out again after the reload.
                view.reload(flushNum == 0 ? false : true);
                view.requestLayout();
                break;
            // 新地址重试
            case COMMAND_RELORD_WITH_NEW:
                // The new URL is the first command argument and replaces the stored url. args must
                // not be null for this command.
                url = args.getString(0);
                view.reloadWithNewUrl(url, flushNum == 0 ? false : true);
                view.requestLayout();
                break;
            default:
        }
    }


    @ReactProp(name = PROP_SRC)
    public void setSource(final JDVideoView videoView, @Nullable ReadableMap src) {
        L.d(REACT_CLASS, "setSource ");
        // A removed src (null) leaves the view as it is. The uri is passed to the view unchanged.
        if (src == null) {
            return;
        }
        url = src.getString(PROP_SRC_URI);
        videoView.setDataSource(url);
    }

    @ReactProp(name = PRO_flush)
    public void setFlush(final JDVideoView videoView, @Nullable int flush) {
        // Only stores the value; it takes effect at the next reload command.
        flushNum = flush;
    }

    @ReactProp(name = PROP_RESIZE_MODE)
    public void setResizeMode(final JDVideoView videoView, final String resizeModeOrdinalString) {
        L.d(REACT_CLASS, "setResizeMode ");
        // Maps JS names to the view's modifier values: stretch 3, cover 5, contain 0. Any other
        // string, or none, leaves the current mode unchanged.
        if ("stretch".equals(resizeModeOrdinalString)) {
            videoView.setResizeModeModifier(3);
        } else if ("cover".equals(resizeModeOrdinalString)) {
            videoView.setResizeModeModifier(5);
        } else if ("contain".equals(resizeModeOrdinalString)) {
            videoView.setResizeModeModifier(0);
        }

    }

    @ReactProp(name = PROP_PAUSED, defaultBoolean = false)
    public void setPause(final JDVideoView videoView, @Nullable boolean paused) {
        L.d(REACT_CLASS, "setPause " + paused);
        // With defaultBoolean false, removing the paused prop calls this setter again with false.
        videoView.setPausedModifier(paused);
    }

    /**
     * mirror and degree reset to false and 0 when their props are removed.
     */
    @ReactProp(name = PROP_MIRROR, defaultBoolean = false)
    public void setMirror(final JDVideoView videoView, @Nullable boolean mirror) {
        videoView.setMirror(mirror);
    }

    @ReactProp(name = PROP_DEGREE, defaultInt = 0)
    public void setDegree(final JDVideoView videoView, @Nullable int degree) {
        videoView.setRotateDegree(degree);

    }

    @ReactProp(name = PROP_MUTED, defaultBoolean = false)
    public void setMuted(final JDVideoView videoView, boolean muted) {
        L.d(REACT_CLASS, "setMuted " + muted);
        videoView.setMutedModifier(muted);
    }

    @ReactProp(name = PROP_VOLUME, defaultFloat = 0.5f)
    public void setVolumn(final JDVideoView videoView, @Nullable double volumn) {
        L.d(REACT_CLASS, "setVolumn " + volumn);
        // The prop arrives as a double and is narrowed to float for the view.
        videoView.setVolumeModifier((float) volumn);
    }

    @ReactProp(name = PROP_REPEAT, defaultBoolean = false)
    public void setRepeat(final JDVideoView videoView, final boolean repeat) {
        L.d(REACT_CLASS, "setRepeat " + repeat);

        videoView.setRepeatModifier(repeat);
    }

    @ReactProp(name = PROP_PROGRESS_UPDATE_INTERVAL, defaultFloat = 250.0f)
    public void setProgressUpdateInterval(final JDVideoView videoView, final float progressUpdateInterval) {
        L.d(REACT_CLASS, "setProgressUpdateInterval " + progressUpdateInterval);
        // The interval goes to the view as it is, and resets to 250 when the prop is removed.
        videoView.setProgressUpdateInterval(progressUpdateInterval);
    }

    @ReactProp(name = PROP_SEEK)
    public void setSeek(final JDVideoView videoView, final float seek) {
        L.d(REACT_CLASS, "setSeek " + seek);
        // Seek is given in seconds and sent as rounded milliseconds. For example, 2.3456 becomes
        // 2345.6, which rounds to 2346.
        videoView.seekToModifier(Math.round(seek * 1000.0f));

    }

    @ReactProp(name = PROP_PLAY_IN_BACKGROUND, defaultBoolean = false)
    public void setPlayInBackground(final JDVideoView videoView, final boolean playInBackground) {
        L.d(REACT_CLASS, "setPlayInBackground " + playInBackground);
        videoView.setPlayInBackground(playInBackground);
    }

    @ReactProp(name = PROP_CONTROLS, defaultBoolean = false)
    public void setControls(final JDVideoView videoView, final boolean controls) {
        videoView.setControls(controls);
    }

    @ReactProp(name = PROP_TIMEOUT)
    public void setTimeout(final JDVideoView videoView, @Nullable final ReadableMap time) {
        // A removed map or a missing key gives 0, the view's default (no time limit).
        videoView.setTimeout(time != null && time.hasKey(PROP_PREPARETIMEOUT) ? time.getInt(PROP_PREPARETIMEOUT) : 0,
                time != null && time.hasKey(PROP_READTIMEOUT) ? time.getInt(PROP_READTIMEOUT) : 0);
    }

    /**
     * Both buffer props pass their int straight to the view, falling back to 15 and 2 respectively
     * when removed.
     */
    @ReactProp(name = PROP_BUFFERSIZE, defaultInt = 15)
    public void setBufferSize(final JDVideoView videoView, final int bufferSize) {
        videoView.setBufferSize(bufferSize);
    }

    @ReactProp(name = PROP_BUFFERTIME, defaultInt = 2)
    public void setBufferTime(final JDVideoView videoView, final int bufferTime) {
        videoView.setBufferTime(bufferTime);
    }


    @Nonnull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
