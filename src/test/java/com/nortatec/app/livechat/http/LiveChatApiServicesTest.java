/*
 * Calls the live chat Retrofit interface built by HttpManager against one backend per class, and
 * checks both the JSON envelopes returned and what the backend keeps. Each call yields a LiveData;
 * call() observes it, pumps the main looper until a Resource arrives, requires SUCCESS and parses
 * its body. Refusals are therefore read from the envelope's "code" and not from the Resource
 * status. read() fetches the pushes the backend kept for a room with a plain GET, so side effects
 * are checked apart from the replies.
 */
package com.nortatec.app.livechat.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.calladapter.Resource;
import com.norteren.backend.BackendServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live chat API (domain live_chat_api) as the app's Retrofit calls it, served by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatApiServicesTest {

    /**
     * Shared by both tests; it is created before the first and stopped after the last.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start().useForApp();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void liveDetailAndMicLinkRequests() throws Exception {
        LiveChatApiServices api = HttpManager.getInstance().build().create(LiveChatApiServices.class);

        // The service takes a RequestBody, so the room id is sent as a raw JSON string typed
        // application/json.
        JSONObject detail = call(api.getLiveDetail(RequestBody.create(MediaType.parse("application/json"), "{\"roomid\":\"20190602\"}")));
        assertEquals(0, detail.getInt("code"));
        assertEquals("rtmp://pull.livechat.example/live/20190602", detail.getJSONObject("data").getString("broadcastUrl"));

        JSONObject pushed = call(api.pushMicLink("20190602", "viewer-7", "{\"nick\":\"7\"}"));
        assertEquals(0, pushed.getInt("code"));
        // The reply numbers this first accepted push to the room as 1.
        assertEquals(1, pushed.getJSONObject("data").getInt("seq"));
        // A GET on the same path lists what was kept for the room: exactly one entry, with the uid
        // and the ext string unchanged.
        JSONArray kept = new JSONObject(read("chatroom/pushMicLink?roomid=20190602")).getJSONArray("data");
        assertEquals(1, kept.length());
        assertEquals("viewer-7", kept.getJSONObject(0).getString("uid"));
        assertEquals("{\"nick\":\"7\"}", kept.getJSONObject(0).getString("ext"));
    }

    @Test
    public void roomsThatAreUnknownOrNotLiveAreRefused() throws Exception {
        LiveChatApiServices api = HttpManager.getInstance().build().create(LiveChatApiServices.class);

        // Each refusal still completes as a successful call whose envelope code carries the
        // outcome: 404 for room "1", 410 for room 20190530, and 400 for an empty uid.
        assertEquals(404, call(api.getLiveDetail(RequestBody.create(MediaType.parse("application/json"), "{\"roomid\":\"1\"}"))).getInt("code"));
        assertEquals(410, call(api.pushMicLink("20190530", "viewer-7", "")).getInt("code"));
        assertEquals(400, call(api.pushMicLink("20190602", "", "")).getInt("code"));
        // The refused push to room 20190530 leaves nothing kept for it.
        assertEquals(0, new JSONObject(read("chatroom/pushMicLink?roomid=20190530")).getJSONArray("data").length());
    }

    /** Observes the call's LiveData (which sends the request) and returns the answered envelope. */
    private static JSONObject call(LiveData<Resource<String>> call) throws Exception {
        AtomicReference<Resource<String>> result = new AtomicReference<>();
        // Observing without a lifecycle owner makes the LiveData active at once; each emitted
        // Resource is stored.
        call.observeForever(result::set);
        // At most 500 rounds of a 10 ms sleep plus 10 ms of looper time, about five seconds,
        // ending once a Resource is set.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull("no answer", result.get());
        // On failure, the Resource's message becomes the assertion text.
        assertEquals(result.get().getMessage(), Resource.Status.SUCCESS, result.get().getStatus());
        return new JSONObject(result.get().getData());
    }

    private static String read(String path) throws Exception {
        // absoluteUrl joins the path onto the backend's base URL.
        try (java.io.InputStream in = new java.net.URL(backend.absoluteUrl(path)).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
