/*
 * Shows a voice message's length in whole seconds and plays it on a tap. All audio rows share one
 * MediaPlayer through static fields, so a new tap always releases the running player before
 * anything else. onItemClick returns right after that release when the released player was playing
 * this same message, which makes a second tap a stop. Otherwise it plays the local file while it
 * exists, else the URL. The completion listener releases the player when playback ends.
 */
package com.norteren.dadedynasty.kefu;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.norteren.dadedynasty.R;

import java.io.File;
import java.io.IOException;

/**
 * A voice message: its length in seconds; a tap plays it, a second tap while it plays stops it.
 */
public class MyMsgViewHolderAudio extends MyMsgViewHolderBase {

    /**
     * Static, so a tap on any audio row can release a player that another row started.
     */
    private static MediaPlayer player;
    /**
     * Message the player was last started for; it is compared with the tapped message to tell a
     * stop from a switch.
     */
    private static String playingUuid;
    private TextView durationTv;

    public MyMsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    protected void inflateContentView() {
        durationTv = (TextView) findViewById(R.id.nim_message_item_audio_duration);
    }

    @Override
    protected void bindContentView() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        // Duration is treated as milliseconds and rounded to the nearest second, at least 1: 1499
        // gives 1, 1500 gives 2, 200 gives 1. No attachment shows 0.
        long seconds = attachment == null ? 0 : Math.max(1, (attachment.getDuration() + 500) / 1000);
        durationTv.setText(seconds + "\"");
    }

    @Override
    protected void onItemClick() {
        if (player != null) {
            // Only a player that is still playing and was started for this message counts as a
            // stop.
            boolean playing = player.isPlaying() && TextUtils.equals(playingUuid, message.getUuid());
            player.release();
            player = null;
            if (playing) {
                return;
            }
        }
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        String source = !TextUtils.isEmpty(attachment.getPath()) && new File(attachment.getPath()).exists()
                ? attachment.getPath() : attachment.getUrl();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    // Clears the field only when it still holds this player, so a newer player
                    // stays in place.
                    if (player == mp) {
                        player = null;
                    }
                }
            });
            player.setDataSource(source);
            player.prepare();
            player.start();
            playingUuid = message.getUuid();
        } catch (IOException | RuntimeException e) {
            // A bad source or a failed prepare ends here with a toast; the player stays in the
            // field until the next tap releases it.
            Toast.makeText(context, "语音无法播放", Toast.LENGTH_SHORT).show();
        }
    }
}
