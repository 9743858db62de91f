/*
 * Runs the FastImageView manager and its preload method against a local HttpServer that records
 * each request's path and X-Token header. Paths ending in .png get a 40 by 30 PNG, anything else a
 * 404 with no body. A new server and host are made before each test and the server is stopped
 * after, so the requested list starts empty every time, which the preload test's count of two
 * depends on.
 */
package com.norteren.dadedynasty.createView.fastimage;

import static com.norteren.dadedynasty.rnhost.RnTestHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "FastImageView" (view manager and preload module) loading from an image server. */
@RunWith(RobolectricTestRunner.class)
public class FastImageTest {

    private final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private RnTestHost host;

    @Before
    public void setUp() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A missing header concatenates as the text "null", which is what the preload checks
            // expect.
            requested.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("X-Token"));
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            byte[] body = found ? png.toByteArray() : new byte[0];
            // Length -1 tells HttpServer there is no body, so the empty write sends nothing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void viewLoadsItsSourceWithHeadersAndReportsTheLoad() {
        ImageView view = host.createView("FastImageView", 200, 150);
        // The headers map travels with the image request, and resizeMode "contain" maps to
        // FIT_CENTER.
        host.setProps("FastImageView", view, map("source", map("uri", base + "/goods/1.png",
                "headers", map("X-Token", "t42"), "priority", "high"), "resizeMode", "contain"));
        assertEquals(1, host.viewEvents(view, "onFastImageLoadStart").size());
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());

        // Waiting for the end event and then reading the load event relies on the load event being
        // sent first.
        RnTestHost.await("the load event", () -> !host.viewEvents(view, "onFastImageLoadEnd").isEmpty());
        Map<?, ?> load = (Map<?, ?>) host.viewEvents(view, "onFastImageLoad").get(0);
        // the picture's 4:3 shape, fitted into the view
        assertEquals(3 * (Double) load.get("width"), 4 * (Double) load.get("height"), 0.01);
        // The X-Token header from the source reached the server.
        assertTrue(requested.contains("/goods/1.png t42"));
        assertTrue(view.getDrawable() != null);
    }

    @Test
    public void viewReportsAMissingImage() {
        ImageView view = host.createView("FastImageView", 200, 150);
        host.setProps("FastImageView", view, map("source", map("uri", base + "/goods/none.jpg")));
        RnTestHost.await("the error event", () -> !host.viewEvents(view, "onFastImageError").isEmpty());
        // The end event is sent on failure too, exactly once.
        assertEquals(1, host.viewEvents(view, "onFastImageLoadEnd").size());
    }

    @Test
    public void preloadFetchesEverySource() {
        host.call("FastImageView", "preload", Arrays.asList(map("uri", base + "/a.png"), map("uri", base + "/b.png")));
        // Each source in the list is fetched once with no headers, giving two entries.
        RnTestHost.await("both fetched", () -> requested.size() == 2);
        assertTrue(requested.contains("/a.png null"));
        assertTrue(requested.contains("/b.png null"));
    }
}
