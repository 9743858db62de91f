/*
 * Walks an appraiser through answering a question on the legacy screens, against one BackendServer
 * shared by the class. Before each test the app is pointed at that server, the appraiser signs in,
 * and camera and audio permissions are granted; after each test the appraiser signs out. Screens
 * are chained by taking the Intent each one starts (nextStarted) and building the next activity
 * from it, so extras such as the question id and the TAG carry through. The video test goes from
 * the to-answer list to the success notice and then finds the question on the answered tab. The
 * voice test records, checks playback across pause and resume, and shows that leaving the result
 * choices open is refused before any request is made.
 */
package com.norteren.dadedynasty.treasurefragment;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.OldAccounts;
import com.norteren.dadedynasty.R;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * An appraiser answers a question: from the to-answer list through the answer choice, recording,
 * playback, the results and the upload to the success notice.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionTest {

    /**
     * Started once in startBackend and stopped in stopBackend, so every test in the class talks to
     * the same server.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signInAsAppraiser() throws Exception {
        // The app is pointed at the server before signing in, since OldAccounts.signIn is handed
        // the backend.
        backend.useForApp();
        OldAccounts.signIn(backend, OldAccounts.APPRAISER_PHONE);
        // The recording screens used below need the camera and microphone permissions, so both are
        // granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void signOut() {
        OldAccounts.signOut();
    }

    /** The list of a tab of TreasureToAnswerActivity, once loaded. */
    private static ListView answerList(TreasureToAnswerActivity activity, int index) throws Exception {
        // Takes the fragment whose "INDEX" argument equals the tab index, then waits until its
        // adapter holds more than one row. The result is copied into the effectively final loaded
        // so the wait lambda can read it.
        ListView list = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("INDEX") == index) {
                list = fragment.getView().findViewById(R.id.lv_treasure_to_answer_listview);
            }
        }
        ListView loaded = list;
        waitUntil(() -> loaded.getAdapter() != null && loaded.getAdapter().getCount() > 1);
        return loaded;
    }

    /**
     * Builds each row with getView and no recycled view, and returns the first whose title text
     * equals the given one. Rows without the title view are skipped, and an AssertionError is
     * thrown if no row matches.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView titleTv = row.findViewById(R.id.tv_item_treasure_to_answer_title);
            if (titleTv != null && title.equals(titleTv.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Picks the first choice of every result group of SubmitActivity. */
    private static void chooseResults(SubmitActivity submit) {
        // Each child of the result layout is one group holding its own RadioGroup; clicking child
        // 0 selects that group's first option.
        LinearLayout groups = submit.findViewById(R.id.ll_submit_answer_result_layout);
        for (int i = 0; i < groups.getChildCount(); i++) {
            RadioGroup choices = groups.getChildAt(i).findViewById(R.id.rg_submit_radiogroup);
            choices.getChildAt(0).performClick();
        }
    }

    @Test
    public void videoAnswerReachesSubmitSuccessAndWaitsForReview() throws Exception {
        TreasureToAnswerActivity toAnswer = Robolectric.buildActivity(TreasureToAnswerActivity.class).setup().get();
        // Tab 0 of the activity is the list of questions waiting for an answer.
        View row = row(answerList(toAnswer, 0), "南红玛瑙吊坠，求鉴定真假");
        Button answer = row.findViewById(R.id.btn_item_treasure_to_answer_answer);
        assertEquals("立即回答", answer.getText().toString());
        answer.performClick();
        // The answer button opens a popup offering video or audio; the latest popup window is that
        // choice.
        View choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        choice.findViewById(R.id.ib_layout_video_audio_video).performClick();
        Intent recordIntent = nextStarted();
        assertEquals(RecordVideoActivity.class.getName(), recordIntent.getComponent().getClassName());
        // The question id (302) reaches the recording screen as the "id" extra.
        assertEquals(302, recordIntent.getIntExtra("id", 0));

        RecordVideoActivity record = Robolectric.buildActivity(RecordVideoActivity.class, recordIntent).setup().get();
        ViewPager photos = record.findViewById(R.id.vp_record_video_viewpager);
        // Recording is only driven once the question's three photos are in the pager.
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3);
        // Start and then stop: stopping launches the confirm screen with the recording's file path
        // in "PATH".
        record.recordVideoClick(record.findViewById(R.id.ib_record_video_start_recording));
        record.recordVideoClick(record.findViewById(R.id.ib_record_video_recording_to_suspend));
        Intent confirmIntent = nextStarted();
        assertEquals(VideoToConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        String path = confirmIntent.getStringExtra("PATH");
        // what the camera wrote while recording
        Files.write(Paths.get(path), "video answer".getBytes(StandardCharsets.UTF_8));

        VideoToConfirmActivity confirm = Robolectric.buildActivity(VideoToConfirmActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.ib_video_to_confirm_affirm).performClick();
        Intent submitIntent = nextStarted();
        assertEquals(SubmitActivity.class.getName(), submitIntent.getComponent().getClassName());
        // TAG is 2 for a video answer; the voice test below sees 1 for audio.
        assertEquals(2, submitIntent.getIntExtra("TAG", 0));

        // the first frame, which the device's retriever reads for the cover
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, submitIntent).setup().get();
        // There are two result groups, and chooseResults fills both, so this submit passes the
        // check that refuses the voice test's submit.
        assertEquals(2, ((LinearLayout) submit.findViewById(R.id.ll_submit_answer_result_layout)).getChildCount());
        chooseResults(submit);
        submit.submitClick(submit.findViewById(R.id.btn_submit));
        // The upload answers asynchronously, so the test waits for a started activity before
        // taking it.
        waitUntil(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent success = nextStarted();
        assertEquals(SubmitSuccessfullyActivity.class.getName(), success.getComponent().getClassName());
        // TYPE 1 marks an answer on the success screen; a published question arrives with 0.
        assertEquals(1, success.getIntExtra("TYPE", 0));

        SubmitSuccessfullyActivity done = Robolectric.buildActivity(SubmitSuccessfullyActivity.class, success).setup().get();
        assertEquals("请等待审核结果！", ((TextView) done.findViewById(R.id.tv_info)).getText().toString());
        done.submitSuccessfullyClick(done.findViewById(R.id.btn_submit_successfully));
        // The button on the success notice returns to the to-answer list.
        assertEquals(TreasureToAnswerActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the answered tab has it, under review
        TreasureToAnswerActivity answered = Robolectric.buildActivity(TreasureToAnswerActivity.class,
                new Intent().putExtra("filter_key", 1)).setup().get();
        // filter_key 1 opens the answered tab (INDEX 1), where the same question now shows the
        // under-review text on its button.
        Button state = row(answerList(answered, 1), "南红玛瑙吊坠，求鉴定真假").findViewById(R.id.btn_item_treasure_to_answer_answer);
        assertEquals("正在审核", state.getText().toString());
    }

    @Test
    public void voiceAnswerIsRecordedAndPlayedBeforeTheResults() throws Exception {
        // Every player now reports a 65 000 ms length, which later reaches SubmitActivity as 65
        // seconds and as the label 1'05.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65_000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecAudioActivity.class).putExtra("id", 303).putExtra("flag", 1);
        // The controller is kept so the test can drive pause and resume itself.
        ActivityController<RecAudioActivity> screen = Robolectric.buildActivity(RecAudioActivity.class, intent).setup();
        RecAudioActivity record = screen.get();
        ViewPager photos = record.findViewById(R.id.vp_rec_audio_viewpager);
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 3);
        record.recAudioClick(record.findViewById(R.id.ib_rec_audio_start_recording));
        record.recAudioClick(record.findViewById(R.id.ib_rec_audio_recording_to_suspend));
        // the player has the take ready
        Field player = RecAudioActivity.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        shadowOf((MediaPlayer) player.get(record)).invokePreparedListener();
        // recording stopped: the take plays back with its length
        assertEquals(View.VISIBLE, record.findViewById(R.id.ll_rec_audio_play_control).getVisibility());
        ImageView playPause = record.findViewById(R.id.iv_rec_audio_pause);
        // getCreatedFromResId shows which drawable the control displays: pause_btn_style while the
        // take is playing.
        assertEquals(R.drawable.pause_btn_style, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // leaving the screen pauses the playback: the control offers to play again
        screen.pause();
        assertEquals(R.drawable.play_btn_style, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // Resumed before confirming, so the confirm click runs on an active screen.
        screen.resume();
        record.recAudioClick(record.findViewById(R.id.ib_rec_audio_affirm));
        Intent submitIntent = nextStarted();
        assertEquals(SubmitActivity.class.getName(), submitIntent.getComponent().getClassName());
        assertEquals(1, submitIntent.getIntExtra("TAG", 0));
        // 65 000 ms divided by 1000 gives the 65 passed in AUDIOLANG, next to the LIST of photos.
        assertEquals(65, submitIntent.getIntExtra("AUDIOLANG", 0));
        assertNotNull(submitIntent.getSerializableExtra("LIST"));

        SubmitActivity submit = Robolectric.buildActivity(SubmitActivity.class, submitIntent).setup().get();
        // 65 seconds is 1 minute 05 seconds, shown with a leading space and the minute and second
        // marks.
        assertEquals(" 1'05”", ((TextView) submit.findViewById(R.id.tv_submit_speech)).getText().toString());
        // results left open: refused on the phone, nothing uploaded
        backend.clearRequestLog();
        // The log was cleared just before this, and the 100 ms sleep leaves any asynchronous
        // request time to be logged, so an empty log means the refusal happened on the phone.
        submit.submitClick(submit.findViewById(R.id.btn_submit));
        assertEquals("请对真伪做出评价", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        assertTrue(backend.getRequestLog().isEmpty());
    }
}
