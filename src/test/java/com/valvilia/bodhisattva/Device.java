/*
 * Test helpers that make the Robolectric device behave like a phone. MediaStoreStandIn answers
 * media queries from a static list of paths, and putPictures fills that list while writing real
 * JPEGs onto the mounted card. findText and click locate a view by its text and tap its nearest
 * clickable ancestor. PageWebView is a WebView shadow that really fetches http pages, records the
 * title and history, and posts start and finish callbacks to the page's client.
 */
package com.valvilia.bodhisattva;


import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The device as a phone has it (card mounted, pictures in the media store), and taps by text. */
public class Device {

    /** The device's media store: one row per picture file the test puts on the card, newest first. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * This list is shared between putPictures and query. It is cleared on each putPictures
         * call, so each call replaces the previous set of pictures, and putPictures returns this
         * same live list.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * The uri, projection, selection and sort order are all ignored: every query gets every
         * put picture. Rows come in the order the paths were passed, with _id starting at 1.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < paths.size(); i++) cursor.addRow(new Object[]{i + 1, paths.get(i)});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are accepted and dropped, so the store only changes through putPictures.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Mounts the card and puts pictures in the given folders of it, as a phone's camera and downloads do. */
    public static List<String> putPictures(String... relativePaths) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider is registered under the media authority, so media store queries made by the
        // app reach this class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.paths.clear();
        for (String relativePath : relativePaths) {
            File file = new File(Environment.getExternalStorageDirectory(), relativePath);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each put picture is a 40x30 JPEG at quality 90.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaStoreStandIn.paths.add(file.getAbsolutePath());
        }
        return MediaStoreStandIn.paths;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given text, or null if there is none. Unlike TestSteps.findText, this one does not skip
     * hidden views. contentEquals compares the CharSequence directly, so styled text still
     * matches.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs from the view through its parents to the first one with a click listener and clicks
     * that. Some ancestor must have a listener: the climb stops only when it finds one.
     */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        TestSteps.idleUntil(done);
    }


    /**
     * A WebView that loads pages as a phone's does (Robolectric's runs none): it fetches an http page,
     * keeps it in its history, reads the page's title and tells the page's client when it started and
     * finished. javascript: URLs run in no page here. Use with @Config(shadows = Device.PageWebView.class).
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * The shadowed WebView itself, which is passed to the client callbacks.
         */
        @RealObject WebView view;
        String title;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // The super call keeps the shadow's own record of the last loaded URL for every URL,
            // including ones not fetched here.
            super.loadUrl(url, headers);
            // Only http and https URLs are fetched. javascript: and other schemes stop after the
            // super call and get no history entry, title or callbacks.
            if (!url.startsWith("http")) return;
            try {
                // Fetches the page on the calling thread and decodes it as UTF-8 whatever the page
                // declares. The title stays null when the page has no title element.
                title = StringUtils.substringBetween(IOUtils.toString(new URL(url), StandardCharsets.UTF_8), "<title>", "</title>");
            } catch (IOException e) {
                // loadUrl declares no checked exceptions, so a failed fetch is rethrown unchecked
                // and the test fails at the load.
                throw new UncheckedIOException(e);
            }
            // Without this entry, back and forward navigation would not see the page.
            pushEntryToHistory(url);
            // The callbacks are posted rather than called, so they run when the test next idles
            // the main looper, after loadUrl has returned. A WebViewClient must be set before a
            // load.
            new Handler(Looper.getMainLooper()).post(() -> {
                getWebViewClient().onPageStarted(view, url, null);
                getWebViewClient().onPageFinished(view, url);
            });
        }

        @Implementation
        @Override
        protected String getTitle() {
            // Returns null until an http page has been loaded.
            return title;
        }

        /** A tap on a link in the page: the page's client may take it, else the view loads it. */
        public void follow(String url) {
            if (!getWebViewClient().shouldOverrideUrlLoading(view, url)) view.loadUrl(url);
        }
    }

}
