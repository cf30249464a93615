/*
 * Serves one 64x48 JPEG from a local HTTP server and opens PictureViewActivity on a URL that
 * points at it. The test waits for the progress bar to go, then checks that the exact bytes landed
 * under the external storage directory and that the shown bitmap has the served width. It also
 * checks that the header's right button reports the save in a toast. putPictures() with no paths
 * only mounts the card and registers the media provider, with no pictures in it.
 */
package com.caldenex.foundation.android.utils.net;

import static com.valvilia.bodhisattva.Device.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.activity.PictureViewActivity;
import com.valvilia.bodhisattva.ui.view.HeaderView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpDownloadSupportTest {

    @Test
    public void aChatPictureIsDownloadedToTheCardThenShownFromThere() throws Exception {
        putPictures();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length equals the JPEG byte count, so the client reads exactly one
            // picture.
            exchange.sendResponseHeaders(200, jpeg.size());
            exchange.getResponseBody().write(jpeg.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/chat/big.jpg";
            PictureViewActivity view = Robolectric.buildActivity(PictureViewActivity.class,
                    new Intent().putExtra("Extra_CHAT_PICTURE_HTTPURL", url)).setup().get();
            idleUntil(() -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);

            // The file name uses the hash of the whole URL, including the chosen port, so it
            // differs from run to run and must be built from the same string.
            File saved = new File(Environment.getExternalStorageDirectory(), "packetkobo/images/chat" + url.hashCode() + ".jpg");
            assertArrayEquals(jpeg.toByteArray(), FileUtils.readFileToByteArray(saved));
            BitmapDrawable shown = (BitmapDrawable) ((android.widget.ImageView) view.findViewById(R.id.picView)).getDrawable();
            assertNotNull(shown);
            // A width of 64 matches the bitmap made above, which shows that the drawable was
            // decoded from the downloaded picture.
            assertEquals(64, shown.getBitmap().getWidth());

            ((HeaderView) view.findViewById(R.id.headerView)).getRightView().performClick();
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
        } finally {
            // Stopping with no delay in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
