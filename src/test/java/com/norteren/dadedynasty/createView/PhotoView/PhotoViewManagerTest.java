/*
 * Serves a generated 64 by 48 PNG from a local HttpServer and points the PhotoView manager's
 * source prop at it, then checks the start event, the decoded drawable, the scale type chosen by
 * resizeMode and that a null source empties the view. The server is stopped in the finally block
 * even when an assertion fails.
 */
package com.norteren.dadedynasty.createView.PhotoView;

import static com.norteren.dadedynasty.rnhost.RnTestHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.norteren.dadedynasty.rnhost.RnTestHost;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "PhotoView" as RN drives it: a zoomable picture from its source. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewManagerTest {

    @Test
    public void photoViewShowsItsSourceAndClearsWithoutOne() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 takes a free port, read back to build the URL; the handler answers every path
        // with the same image.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            RnTestHost host = RnTestHost.start(Robolectric.buildActivity(Activity.class).setup().get());
            ImageView view = host.createView("PhotoView", 320, 240);
            String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/detail/1.png";
            host.setProps("PhotoView", view, map("source", map("uri", uri, "isNetRes", true), "resizeMode", "cover"));
            // The start event is sent as soon as the prop is applied, before the download
            // finishes.
            assertEquals(1, host.viewEvents(view, "onFastImageLoadStart").size());
            RnTestHost.await("the picture", () -> view.getDrawable() instanceof BitmapDrawable);
            // resizeMode "cover" maps to CENTER_CROP.
            assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());

            // A null source clears the image at once, without waiting on the looper.
            host.setProps("PhotoView", view, map("source", null));
            assertNull(view.getDrawable());
        } finally {
            server.stop(0);
        }
    }
}
