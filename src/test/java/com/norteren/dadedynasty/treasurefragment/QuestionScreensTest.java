/*
 * Covers the question screens against one BackendServer shared by the class, signed in as an
 * ordinary user before each test and signed out after. openDetail and labels read the first detail
 * screen (ProblemDetailActivity): following, comment tags, the invitation list, and the home
 * button. Other tests open AnswerTheDetailsActivity for voice playback after a failure,
 * TreasureFragment's feed with likes and the appraiser's page, and the second detail screen
 * (ProblemDetailsActivity) for zan, follow and a chat that needs a fresh login. Data loads
 * asynchronously, so each check waits with waitUntil or settle, and next screens are taken from
 * the started-intent queue.
 */
package com.norteren.dadedynasty.treasurefragment;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.settle;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.MainActivity;
import com.norteren.dadedynasty.OldAccounts;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.kefu.MyP2PMessageActivity;
import com.norteren.dadedynasty.mainfragment.TreasureFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The question feed, the question detail (follow, comment tags, invitation) and the appraiser and answer pages. */
@RunWith(RobolectricTestRunner.class)
public class QuestionScreensTest {

    /**
     * Started once for the class and stopped after it.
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
    public void signIn() throws Exception {
        backend.useForApp();
        OldAccounts.signIn(backend, OldAccounts.USER_PHONE);
    }

    @After
    public void signOut() {
        OldAccounts.signOut();
    }

    /**
     * Opens the detail screen for a question id and waits until the title view exists and has
     * text, since the detail loads from the server.
     */
    private static ProblemDetailActivity openDetail(int questionId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemDetailActivity.class).putExtra("QUESTION_ID", questionId);
        ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class, intent).setup().get();
        waitUntil(() -> detail.findViewById(R.id.tv_title) != null
                && ((TextView) detail.findViewById(R.id.tv_title)).getText().length() > 0);
        return detail;
    }

    /**
     * Joins the texts of the label views with no separator, so callers match pieces such as a tag
     * followed by "(1)".
     */
    private static String labels(ProblemDetailActivity detail) {
        LinearLayout labels = detail.findViewById(R.id.ll_rl_problem_details_label);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < labels.getChildCount(); i++) {
            text.append(((TextView) labels.getChildAt(i)).getText());
        }
        return text.toString();
    }

    @Test
    public void detailFollowsCommentsAndInvitesAnAppraiser() throws Exception {
        // Question 302 seen by a user who is not an appraiser.
        ProblemDetailActivity detail = openDetail(302);
        assertEquals("南红玛瑙吊坠，求鉴定真假", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // not an appraiser: no answer button, the invitation instead
        assertEquals(View.GONE, detail.findViewById(R.id.btn_problem_detail_answer).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_problem_detail_invation).getVisibility());

        TextView follow = detail.findViewById(R.id.tv_attention);
        assertEquals("关注", follow.getText().toString());
        // A tap sends the follow, and the label switches to the unfollow text once it is done.
        follow.performClick();
        waitUntil(() -> "取消关注".equals(follow.getText().toString()));

        // a comment tag from the choice above the comment button
        detail.ProblemDetailsClick(detail.findViewById(R.id.tv_comment));
        RecyclerView tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycle);
        // The adapter is cast without a check. Position 1 is created and bound through the adapter
        // directly, not read from laid-out children.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) tags.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(tags, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("值得收藏", ((TextView) holder.itemView).getText().toString());
        holder.itemView.performClick();
        // The tag's count on the page becomes (1) with a success toast. Tapping the same tag again
        // gives a toast naming the tag as already commented.
        waitUntil(() -> labels(detail).contains("值得收藏(1)"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        holder.itemView.performClick();
        waitUntil(() -> "您已经评论过“值得收藏”".equals(ShadowToast.getTextOfLatestToast()));

        // invite: the appraisers of the question, one of them invited
        detail.findViewById(R.id.tv_problem_detail_invation).performClick();
        // The invitation list is started for a result and carries questionId 302.
        Intent invite = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(TreasureDivisionListActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(302, invite.getIntExtra("questionId", 0));
        TreasureDivisionListActivity appraisers = Robolectric.buildActivity(TreasureDivisionListActivity.class, invite).setup().get();
        RecyclerView list = appraisers.findViewById(R.id.recycle_invitation);
        // The question has two appraisers.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(list, 0);
        rows.onBindViewHolder(row, 1);
        TextView button = row.itemView.findViewById(R.id.tv_item_invitation_invite);
        assertEquals("邀请", button.getText().toString());
        button.performClick();
        waitUntil(() -> "已邀请王玉回答".equals(ShadowToast.getTextOfLatestToast()));
        // The holder was bound by hand, so it is bound again on each poll to pick up the new
        // button text. The count must still be 2, so the invited appraiser stays in the list.
        waitUntil(() -> {
            if (rows.getItemCount() != 2) {
                return false;
            }
            rows.onBindViewHolder(row, 1);
            return "已邀请".equals(button.getText().toString());
        });
        assertEquals(2, rows.getItemCount());
    }

    @Test
    public void homeButtonOfTheDetailOpensTheHomeScreen() throws Exception {
        ProblemDetailActivity detail = openDetail(302);
        detail.findViewById(R.id.tv_problem_details_go_home).performClick();
        Intent home = nextStarted();
        assertNotNull("home screen started", home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is started with "main" set to 3, and the detail finishes.
        assertEquals(3, home.getIntExtra("main", 0));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void voiceAnswerPlaysOnTheTapAfterAFailedOne() throws Exception {
        // players go into their error state on calls made in the wrong state, as on a device
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here emulates device errors for calls made in the wrong state,
        // and each shadow is kept so the last one can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerTheDetailsActivity.class)
                .putExtra("ANSWER_ID", 401).putExtra("INDEX", 1);
        AnswerTheDetailsActivity answer = Robolectric.buildActivity(AnswerTheDetailsActivity.class, intent).setup().get();
        TextView results = answer.findViewById(R.id.tv_answer_details_results);
        waitUntil(() -> results.getText().length() > 0);
        TextView play = answer.findViewById(R.id.tv_answer_details_play);
        // the voice cannot be opened the first time
        play.performClick();
        assertEquals("语音无法播放", ShadowToast.getTextOfLatestToast());
        // then it can: the next tap plays it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2_000, 0));
        play.performClick();
        // settle lets the player's preparation and start callbacks run before the checks.
        settle();
        assertEquals("暂停", play.getText().toString());
        assertTrue("the voice plays", players.get(players.size() - 1).isReallyPlaying());
        // Exactly one toast in all, the first tap's error; the successful tap showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void feedOpensQuestionsAndAnswers() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // TreasureFragment.newInstance(1) goes into the content of a bare FragmentActivity, and
        // commitNow attaches it at once so its children can be searched.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TreasureFragment.newInstance(1)).commitNow();
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0);
        ListView[] answered = new ListView[1];
        // Polls the tab's child fragments for the one with INDEX 2 and a created view, until its
        // list has more than one row.
        waitUntil(() -> {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child.getArguments().getInt("INDEX") == 2 && child.getView() != null) {
                    answered[0] = child.getView().findViewById(R.id.lv_treasure_list_listview);
                }
            }
            return answered[0] != null && answered[0].getAdapter().getCount() > 1;
        });
        ListView feed = answered[0];
        // the appraised tab: the bracelet with 李鉴's voice answer
        View row = feed.getAdapter().getView(0, null, feed);
        assertEquals("这只翡翠手镯是什么种水？", ((TextView) row.findViewById(R.id.tv_item_treasure_main_content)).getText().toString());
        assertEquals("李鉴的回答", ((TextView) row.findViewById(R.id.tv_treasure_main_appraisername)).getText().toString());
        // The labels come as name(count) pairs joined by two spaces.
        assertEquals("开门货(2)  值得收藏(1)", ((TextView) row.findViewById(R.id.iv_item_treasure_main_labelist)).getText().toString());
        row.findViewById(R.id.ll_item_treasure_main_answer).performClick();
        Intent answerIntent = nextStarted();
        assertEquals(AnswerTheDetailsActivity.class.getName(), answerIntent.getComponent().getClassName());
        assertEquals(1, answerIntent.getIntExtra("INDEX", -1));

        AnswerTheDetailsActivity answer = Robolectric.buildActivity(AnswerTheDetailsActivity.class, answerIntent).setup().get();
        TextView like = answer.findViewById(R.id.tv_answer_details_like);
        // The like count loads as 5, and a tap raises it to 6.
        waitUntil(() -> "5".equals(like.getText().toString()));
        assertEquals("真伪：真\n品质：上品", ((TextView) answer.findViewById(R.id.tv_answer_details_results)).getText().toString());
        like.performClick();
        waitUntil(() -> "6".equals(like.getText().toString()));

        // a tap on the appraiser opens the appraiser's page, which lists the questions answered
        row.findViewById(R.id.tv_treasure_main_appraisername).performClick();
        Intent appraiserIntent = nextStarted();
        assertEquals(1, appraiserIntent.getIntExtra("APPRAISER_ID", 0));
        TreasureDivisionDetailsActivity appraiser = Robolectric.buildActivity(TreasureDivisionDetailsActivity.class, appraiserIntent).setup().get();
        ListView answeredByHim = appraiser.findViewById(R.id.lv_treasure_division_deails_listview);
        waitUntil(() -> answeredByHim.getAdapter().getCount() == 1);
        assertEquals("李鉴", ((TextView) appraiser.findViewById(R.id.tv_treasure_division_details_nickname)).getText().toString());
        assertEquals("李鉴-星河珠宝品鉴师", ((TextView) appraiser.findViewById(R.id.top_center)).getText().toString());
    }

    @Test
    public void anAnswersChatOpensWithItsAppraiserAfterTheLoginItAskedFor() throws Exception {
        // The second detail screen, for question 301.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemDetailsActivity.class).putExtra("QUESTION_ID", 301);
        ProblemDetailsActivity detail = Robolectric.buildActivity(ProblemDetailsActivity.class, intent).setup().get();
        ViewGroup answers = detail.findViewById(R.id.rll_problem_details_respondentslist);
        waitUntil(() -> answers.getChildCount() > 0);
        // Signing out after the answers have loaded makes the chat tap ask for login first,
        // started for a result with request code 423.
        OldAccounts.signOut();
        answers.getChildAt(0).findViewById(R.id.tv_respondents_list_treasure).performClick();
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(423, login.requestCode);
        // Consumes the login screen's intent from the started queue, so the next intent taken is
        // the chat's.
        nextStarted();
        // A RESULT_OK from login lets the screen go on to the chat with the appraiser, account
        // "1".
        shadowOf(detail).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent chat = nextStarted();
        assertEquals(MyP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("account"));
    }

    @Test
    public void secondDetailPageShowsTheAnswersAndToggles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemDetailsActivity.class).putExtra("QUESTION_ID", 301);
        ProblemDetailsActivity detail = Robolectric.buildActivity(ProblemDetailsActivity.class, intent).setup().get();
        TextView zan = detail.findViewById(R.id.tv_problem_details_zan);
        // Waits past the empty and "0" states while loading; the count starts at 3, and a tap on
        // it raises it to 4.
        waitUntil(() -> zan.getText().length() > 0 && !"0".equals(zan.getText().toString()));
        assertEquals("3", zan.getText().toString());
        assertEquals("已回答 1", ((TextView) detail.findViewById(R.id.tv_problem_details_answerednum)).getText().toString());
        ViewGroup answers = detail.findViewById(R.id.rll_problem_details_respondentslist);
        assertEquals(1, answers.getChildCount());
        // The one answer row shows its result label.
        assertEquals("回答结果真", ((TextView) answers.getChildAt(0).findViewById(R.id.tv_respondents_list_result)).getText().toString());
        detail.click(zan);
        waitUntil(() -> "4".equals(zan.getText().toString()));
        TextView follow = detail.findViewById(R.id.tv_problem_details_follow);
        detail.click(follow);
        waitUntil(() -> "取消关注".equals(follow.getText().toString()));
        // the follow is kept: the followed tab of the appraisal news has it
        Intent news = new Intent(RuntimeEnvironment.getApplication(), TreasureTheDynamicActivity.class);
        TreasureTheDynamicActivity dynamic = Robolectric.buildActivity(TreasureTheDynamicActivity.class, news).setup().get();
        ListView followed = null;
        for (Fragment fragment : dynamic.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("INDEX") == 0) {
                followed = fragment.getView().findViewById(R.id.lv_treasure_the_dynamic_listview);
            }
        }
        ListView list = followed;
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_treasure_the_dynamic_title))
                .getText().toString().contains("翡翠手镯"));
    }
}
