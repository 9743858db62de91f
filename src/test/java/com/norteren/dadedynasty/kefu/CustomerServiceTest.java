/*
 * Exercises the message centre, the customer-service list and the chat screen against one
 * BackendServer shared by the whole class and an in-process IM server. Before each test the IM
 * server is reset, the app is pointed back at the backend and a user signs in; after each test the
 * user signs out. The screens load their data off the test thread, so assertions wait through
 * waitUntil and read started activities through nextStarted. Some tests first write SPUtils keys
 * (service_list, Last_Time and the IM credentials) to choose which path a screen takes.
 */
package com.norteren.dadedynasty.kefu;

import static com.norteren.dadedynasty.OldScreens.nextStarted;
import static com.norteren.dadedynasty.OldScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.IMServer;
import com.nortatec.message.MessageTestSupport;
import com.norteren.backend.BackendServer;
import com.norteren.dadedynasty.OldAccounts;
import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.hepeng.ServiceListActivity;
import com.norteren.dadedynasty.mainfragment.MyFragment;
import com.norteren.dadedynasty.treasurefragment.ProblemDetailActivity;
import com.norteren.dadedynasty.utils.SPUtils;
import com.norteren.dadedynasty.view.HeaderExpandableListView;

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

/** The message centre, the customer-service list and chat entry, and the chat's cards of shared goods and questions. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * Started once per class, so tests share its state: a change one test makes on the server,
     * such as a notice marked read, stays for later tests.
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
        IMServer.get().reset();
        // serverDownShowsTheEmptyState overwrites BackendServer.APP_PROPERTY with a dead address,
        // so every test points the app at the live server again before signing in.
        backend.useForApp();
        OldAccounts.signIn(backend, OldAccounts.USER_PHONE);
    }

    @After
    public void signOut() {
        OldAccounts.signOut();
    }

    private static MessageCenterActivity messageCenter(String type) {
        // message_type chooses which list the centre loads; these tests use notification and
        // activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class).putExtra("message_type", type);
        return Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
    }

    @Test
    public void noticeOpensWhatItNamesAndIsMarkedRead() throws Exception {
        MessageCenterActivity center = messageCenter("notification");
        ListView days = center.findViewById(R.id.listview);
        waitUntil(() -> days.getAdapter() != null && days.getAdapter().getCount() == 4);
        // three days a page (and the footer); the newest day first
        View day = days.getAdapter().getView(0, null, days);
        // Each day row holds its own nested list of notices; the first notice of the first day is
        // the one tapped below.
        ListView notices = day.findViewById(R.id.item_listview);
        View notice = notices.getAdapter().getView(0, null, notices);
        assertEquals("您的问题有了新回答", ((TextView) notice.findViewById(R.id.mssage_titile)).getText().toString());
        // Cleared so the readMsg check below can only be met by a request the click made.
        backend.clearRequestLog();
        notice.performClick();
        Intent opened = nextStarted();
        assertEquals(ProblemDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The notice carries question 301, and the click passes it on as QUESTION_ID to the detail
        // screen.
        assertEquals(301, opened.getIntExtra("QUESTION_ID", 0));
        // Marking the notice read is a network call made after the detail screen is started, so
        // the test waits for it.
        waitUntil(() -> backend.getRequestLog().contains("POST index.php/v1/All/readMsg"));
        // Reads the state back from the server rather than the UI: the first notice of the first
        // day on page 1 now has isread 1.
        assertEquals(1, OldAccounts.post(backend, "index.php/v1/Msgcenter/allInit", "user_token", com.norteren.dadedynasty.MainApplication
                .getInstance().getUserToken(), "page", "1").getJSONObject("data").getJSONObject("notify_data").getJSONArray("data")
                .getJSONObject(0).getJSONArray("list").getJSONObject(0).getIntValue("isread"));
    }

    @Test
    public void serverDownShowsTheEmptyState() throws Exception {
        // Starting and then stopping a server leaves an address nobody listens on, so the centre's
        // request fails.
        BackendServer gone = BackendServer.start();
        String address = gone.getBaseUrl();
        gone.stop();
        System.setProperty(BackendServer.APP_PROPERTY, address);
        MessageCenterActivity center = messageCenter("activity");
        waitUntil(() -> center.findViewById(R.id.no_msg).getVisibility() == View.VISIBLE);
        // On failure the refresh list is hidden (GONE) and the no-message view shown in its place.
        assertEquals(View.GONE, center.findViewById(R.id.swipeRefresh).getVisibility());
    }

    @Test
    public void agentFromTheListOpensTheChat() throws Exception {
        // Clears the cached agent list so the groups counted below come from the server.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putString1("service_list", "");
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        HeaderExpandableListView agents = list.findViewById(R.id.explistview);
        waitUntil(() -> agents.getExpandableListAdapter() != null && agents.getExpandableListAdapter().getGroupCount() == 2);
        agents.expandGroup(1);
        View child = agents.getExpandableListAdapter().getChildView(1, 0, true, null, agents);
        assertEquals("客服小王", ((TextView) child.findViewById(R.id.childto)).getText().toString());
        assertEquals("[在线]", ((TextView) child.findViewById(R.id.status)).getText().toString());
        // performItemClick needs the flat list position, which counts group headers and the
        // children of expanded groups, so it is derived from the packed position of group 1, child
        // 0 rather than written as a number.
        agents.performItemClick(child, agents.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent chat = nextStarted();
        assertEquals(MyP2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("kf_wang", chat.getStringExtra("account"));
        // Opening the chat closes the list, and the chosen agent's account is remembered under
        // Last_Time.
        assertTrue(list.isFinishing());
        assertEquals("kf_wang", SPUtils.getInstance(RuntimeEnvironment.getApplication()).getString1("Last_Time", ""));
    }

    @Test
    public void serviceListTabAsksTheServerEachTime() throws Exception {
        // A cached empty list is present, yet the fragment must still show the server's two
        // groups, so a cached value must not stop the request.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).putString1("service_list", "[]");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.norteren.dadedynasty.hepeng.ServiceListFragment.newInstance("")).commitNow();
        HeaderExpandableListView agents = host.findViewById(R.id.explistview);
        waitUntil(() -> agents.getExpandableListAdapter() != null && agents.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("翡翠王朝", agents.getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void serviceEntryLogsInToImAndTheAgentGreets() throws Exception {
        SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
        // Blank Last_Time and IM credentials make the entry fetch an IM account, log in and choose
        // an agent from scratch.
        sp.putString1("Last_Time", "");
        sp.putString1("xunxin_account", "");
        sp.putString1("yunxin_passward", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MyFragment.newInstance("")).commitNow();
        host.findViewById(R.id.service).performClick();
        // The IM login comes before the chat opens; the account saved afterwards is yx_1001, whose
        // history is read at the end.
        waitUntil(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        assertEquals("yx_1001", sp.getString1("xunxin_account", ""));
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] chat = new Intent[1];
        waitUntil(() -> (chat[0] = nextStarted()) != null);
        assertEquals(MyP2PMessageActivity.class.getName(), chat[0].getComponent().getClassName());
        String agent = chat[0].getStringExtra("account");
        // The app chooses the agent, so only the kf_ prefix is checked, and the same account must
        // be stored under Last_Time.
        assertTrue(agent.startsWith("kf_"));
        assertEquals(agent, sp.getString1("Last_Time", ""));
        // the agent's greeting (or away notice) reached the user's IM account
        waitUntil(() -> !IMServer.get().history("yx_1001", agent, 1, 10).isEmpty());
        // Fetched again after the wait, because the list the lambda saw does not leave it; its
        // first entry is checked.
        List<IMMessage> history = IMServer.get().history("yx_1001", agent, 1, 10);
        assertTrue(history.get(0).getContent().startsWith("您好"));
    }

    @Test
    public void chatDrawsSharedQuestionsAndGoodsAsCards() throws Exception {
        // Logs in as yx_1001 before the messages are sent, so the agent's messages land in that
        // account.
        MessageTestSupport.loginIM("yx_1001");
        IMMessage question = MessageBuilder.createTextMessage("yx_1001", SessionTypeEnum.P2P, "https://h5.app.example/h5/app/share");
        // The question id 302 rides in the push content, not in the link, and the card's click
        // later opens question 302.
        question.setPushContent("302");
        IMServer.get().sendFrom("kf_li", question);
        // The short pause gives the two messages distinct times so they come back in sent order:
        // the question card at row 0, the goods card at row 1.
        Thread.sleep(5);
        IMServer.get().sendFrom("kf_li", MessageBuilder.createTextMessage("yx_1001", SessionTypeEnum.P2P, "https://m.shop-one.example/goods/102.html"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyP2PMessageActivity.class).putExtra("account", "kf_li");
        MyP2PMessageActivity chat = Robolectric.buildActivity(MyP2PMessageActivity.class, intent).setup().get();
        ListView rows = chat.findViewById(R.id.lv_p2p_messages);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        View card = rows.getAdapter().getView(0, null, rows);
        View goods = rows.getAdapter().getView(1, null, rows);
        // Card titles are filled only after the screen looks up the question and the goods, so
        // both are polled together on the views taken once above.
        waitUntil(() -> "南红玛瑙吊坠，求鉴定真假".equals(((TextView) card.findViewById(R.id.name)).getText().toString())
                && "SN00102(¥:2680)".equals(((TextView) goods.findViewById(R.id.name)).getText().toString()));
        assertEquals("冰种翡翠手镯", ((TextView) goods.findViewById(R.id.content)).getText().toString());
        card.findViewById(R.id.RL_web).performClick();
        // The web card opens the question detail with the id taken from the push content.
        assertEquals(302, nextStarted().getIntExtra("QUESTION_ID", 0));

        ((TextView) chat.findViewById(R.id.et_p2p_input)).setText("请问还有货吗");
        chat.findViewById(R.id.btn_p2p_send).performClick();
        // Checked without waiting: right after the click the sent text is already row 2.
        View text = rows.getAdapter().getView(2, null, rows);
        assertEquals("请问还有货吗", ((TextView) text.findViewById(R.id.nim_message_item_text_body)).getText().toString());
        // Plain text rows keep the card layout hidden.
        assertEquals(View.GONE, text.findViewById(R.id.RL_web).getVisibility());
    }
}
