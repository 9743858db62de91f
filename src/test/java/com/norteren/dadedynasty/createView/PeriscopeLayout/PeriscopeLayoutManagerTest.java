/*
 * Exercises the PeriscopeLayout view manager through RnTestHost: one heart from the addHeart
 * command, and hearts from like messages pushed into the room named by the roomId prop. Each test
 * resets the IM server, logs in through ChatReactManager when it needs the room, and logs out and
 * resets again afterwards, so no session or room carries over between tests. Hearts are counted by
 * a hierarchy listener rather than by the child count, because finished hearts leave the layout.
 */
package com.norteren.dadedynasty.createView.PeriscopeLayout;

import static com.norteren.dadedynasty.rnhost.RnTestHost.CALLBACK;
import static com.norteren.dadedynasty.rnhost.RnTestHost.map;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.PixelUtil;
import com.nortatec.lib.im.parser.CustomMesssageAttach;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.standin.IMServer;
import com.norteren.dadedynasty.rnhost.RnTestHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "PeriscopeLayout": hearts from the addHeart command and from the likes of its live room. */
@RunWith(RobolectricTestRunner.class)
public class PeriscopeLayoutManagerTest {

    private RnTestHost host;
    /**
     * A copy-on-write list so the size read by the await polls stays consistent with hearts added
     * during those polls.
     */
    private final List<View> hearts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        IMServer.get().reset();
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        host.call("ChatReactManager", "logout");
        IMServer.get().reset();
    }

    /** A layout of the manager that notes every heart it shows. */
    private PeriscopeLayout createLayout() {
        // The host creates the view at 300 by 600; the listener is attached before any prop or
        // command so no heart is missed.
        PeriscopeLayout layout = host.createView("PeriscopeLayout", 300, 600);
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return layout;
    }

    @Test
    public void addHeartCommandFloatsOneHeartThatLeavesAfterItsFlight() {
        PeriscopeLayout layout = createLayout();
        host.setProps("PeriscopeLayout", layout, map("elementSize", 24));
        // Command 1 adds its heart right away, so exactly one child is recorded before any
        // waiting.
        host.command("PeriscopeLayout", layout, 1);
        assertEquals(1, hearts.size());
        assertEquals((int) PixelUtil.toPixelFromDIP(24), hearts.get(0).getLayoutParams().width);
        // The heart removes itself after its flight, leaving the layout empty while the recorded
        // list still holds it.
        RnTestHost.await("the heart gone", () -> layout.getChildCount() == 0);
    }

    @Test
    public void likesPushedInTheLiveRoomBecomeHearts() {
        PeriscopeLayout layout = createLayout();
        host.setProps("PeriscopeLayout", layout, map("roomId", 9));
        // Login and room entry answer through the chat module's callbacks; isSettled waits for
        // each answer before the next step depends on it.
        RnTestHost.Answer login = host.call("ChatReactManager", "Login", "alice", "secret", "Alice", CALLBACK);
        RnTestHost.await("login", login::isSettled);
        RnTestHost.Answer enter = host.call("ChatReactManager", "enterChatRoomData", "9", CALLBACK);
        RnTestHost.await("in the room", enter::isSettled);
        // the layout subscribes to its room's likes a second after it was created
        long created = System.currentTimeMillis();
        RnTestHost.await("subscribed", () -> System.currentTimeMillis() - created > 1500);

        CustomMesssageAttach like = new CustomMesssageAttach();
        like.setMessageType("like");
        like.setMessageBody("{\"likeIncrease\":25,\"likeTotal\":25,\"roomId\":9,\"type\":\"like\"}");
        // The like is sent as a custom chat room message from another member into room "9", the
        // same room the roomId prop named.
        IMServer.get().sendToChatRoom("viewer", ChatRoomMessageBuilder.createChatRoomCustomMessage("9", like, null));
        // 25 likes: 1 heart on each of 19 ticks and one more on every 4th
        RnTestHost.await("hearts of the likes", () -> hearts.size() == 24);
    }
}
