/*
 * Serves a generated JPEG from a local HttpServer and opens the image browser on the second of two
 * URLs. It waits for the image loader to cache that picture, then presses download and expects one
 * non-empty file under packetkobo/images on external storage. Native graphics mode makes the
 * compressed bitmap real data.
 */
package com.valvilia.bodhisattva.ui.activity.imagefactory;

import static com.valvilia.bodhisattva.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.sun.net.httpserver.HttpServer;
import com.valvilia.bodhisattva.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowserActivityTest {

    @Test
    public void theBrowserShowsTheLoadedPictureAndSavesItToTheCard() throws Exception {
        // Prepares the card; the later check for exactly one file in packetkobo/images needs that
        // folder to hold nothing else.
        putPictures();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Port 0 lets the system choose a free port, and every path answers with the same JPEG.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, jpeg.size());
            exchange.getResponseBody().write(jpeg.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/p/";
        try {
            // position is zero-based, so position 1 of two URLs gives the page label 2/2.
            Intent intent = new Intent().putExtra("position", 1)
                    .putStringArrayListExtra("entity_profile", new ArrayList<>(Arrays.asList(base + "a.jpg", base + "b.jpg")));
            ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
            assertEquals("2/2", ((TextView) browser.findViewById(R.id.imagebrowser_ptv_page)).getText().toString());
            // The loader's cache key is the URL with "?r=xfalse" appended and sizes 0, 0. Waiting
            // on it ensures the picture is loaded before download is pressed.
            idleUntil(() -> FoundationManageFactory.getInstance().getImageLoader().getCachedBitmap(base + "b.jpg?r=xfalse", 0, 0) != null);

            browser.findViewById(R.id.imagebrowser_iv_download).performClick();
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals("图片已保存到本地", ShadowToast.getTextOfLatestToast());
            File[] saved = new File(Environment.getExternalStorageDirectory(), "packetkobo/images").listFiles();
            assertNotNull(saved);
            assertEquals(1, saved.length);
            assertTrue(saved[0].length() > 0);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
