package com.nortatec.message;

import static com.nortatec.message.MessageTestSupport.loginIM;
import static com.nortatec.message.MessageTestSupport.settle;
import static com.nortatec.message.MessageTestSupport.startBackend;
import static com.nortatec.message.MessageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import com.nortatec.lib.im.utils.IMUtils;
import com.nortatec.message.observable.MessageUnreadObservable;
import com.nortatec.message.observable.MessageUnreadObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.standin.IMServer;
import com.norteren.backend.BackendServer;

import java.util.Observable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The unread count the app shows (AppBridgeModule.getUnReadMsgCount asks for it; the RN event and the
 * launcher badge observe it): unread chats plus the message centre's unread messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageEventManagerTest {

    private BackendServer backend;
    private final AtomicInteger count = new AtomicInteger(-1);
    private final MessageUnreadObserver observer = new MessageUnreadObserver() {
        @Override
        public void update(Observable o, Object arg) {
            count.set((Integer) arg);
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = startBackend();
        loginIM("user001");
        MessageUnreadObservable.getInstance().register(observer);
    }

    @After
    public void tearDown() {
        MessageUnreadObservable.getInstance().unregister(observer);
        backend.stop();
        IMUtils.logout();
    }

    @Test
    public void theCountAddsTheUnreadChatsToTheMessageCentresUnreadMessages() throws Exception {
        IMServer.get().sendFrom("kf001", MessageBuilder.createTextMessage("user001", SessionTypeEnum.P2P, "在吗"));
        IMServer.get().sendFrom("kf001", MessageBuilder.createTextMessage("user001", SessionTypeEnum.P2P, "订单已发货"));
        // 2 unread chats; the data's unread notices 2, coupon 1, logistics 1, like 1, comment 1
        MessageEventManager.getUnreadMsgNum();
        waitUntil("count", () -> count.get() == 8);

        // reading the notices lowers it at the next ask
        java.net.HttpURLConnection read = (java.net.HttpURLConnection) new java.net.URL(backend.getBaseUrl() + "message/v1/msg/readAll").openConnection();
        read.setRequestMethod("POST");
        read.setDoOutput(true);
        read.getOutputStream().write("{\"type\":1}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        assertEquals(200, read.getResponseCode());
        MessageEventManager.getUnreadMsgNum();
        waitUntil("count after reading", () -> count.get() == 6);

        // without the backend the chats still count, with the last known message centre count
        backend.stop();
        count.set(-1);
        MessageEventManager.getUnreadMsgNum();
        waitUntil("count without backend", () -> count.get() == 6);
        IMServer.get().sendFrom("kf001", MessageBuilder.createTextMessage("user001", SessionTypeEnum.P2P, "第三条"));
        settle();
        assertEquals(7, count.get());
    }
}
