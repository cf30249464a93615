/*
 * Serves bitmaps from an ImageCache first. On a miss it queues an ImageRequest whose success
 * stores the bitmap under the URL key, fills the returned ImageContainer and calls the listener.
 * Loading goes through the RequestQueue, so bytes come from its response cache or the network and
 * are decoded on a worker thread. Results are then delivered on the main thread, which is where
 * the ImageCache is written.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Loads network images through a RequestQueue and keeps them in an ImageCache. Call from the main
 * thread; listeners are called on it.
 */
public class ImageLoader {

    /**
     * Bitmaps by cache key (the URL when no maximum size is given).
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);

        void clearAllCache();

        void clearCacheFile(String url);
    }

    /**
     * onResponse is called once the bitmap is there: at once (isImmediate) when it was cached,
     * otherwise when it is loaded. A failed load calls onErrorResponse instead.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * Handle returned by get. Its bitmap is null until the load succeeds and is then set on the
     * main thread before the listener runs.
     */
    public class ImageContainer {
        /**
         * Not final, because the success callback fills it in later.
         */
        private Bitmap bitmap;
        private final String requestUrl;

        private ImageContainer(Bitmap bitmap, String requestUrl) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }
    }

    private final RequestQueue requestQueue;
    private final ImageCache imageCache;

    public ImageLoader(RequestQueue requestQueue, ImageCache imageCache) {
        this.requestQueue = requestQueue;
        this.imageCache = imageCache;
    }

    public ImageContainer get(String requestUrl, final ImageListener listener) {
        // Always the unsized key, so the bitmap is stored under the bare URL.
        final String cacheKey = getCacheKey(requestUrl, 0, 0);
        Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl);
            // Called synchronously with isImmediate true, before get returns.
            listener.onResponse(container, true);
            return container;
        }
        // Returned at once with no bitmap; the listener later receives this same container, filled
        // in.
        final ImageContainer container = new ImageContainer(null, requestUrl);
        // Each uncached call queues its own request. The listener also serves as the
        // ErrorListener, so failures reach its onErrorResponse through deliverError.
        requestQueue.add(new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // The cache is written first, then the container, then the listener runs, so the
                // listener sees both already updated.
                imageCache.putBitmap(cacheKey, bitmap);
                container.bitmap = bitmap;
                listener.onResponse(container, false);
            }
        }, listener));
        return container;
    }

    /**
     * The cached bitmap, or null; never loads.
     */
    public Bitmap getCachedBitmap(String url, int maxWidth, int maxHeight) {
        // get here never writes a sized key, because it always uses 0 and 0.
        return imageCache.getBitmap(getCacheKey(url, maxWidth, maxHeight));
    }

    /**
     * Empties the image cache and the queue's response cache.
     */
    public void clearAllCache() {
        imageCache.clearAllCache();
        // Also empties the stored response bodies, so later loads go to the network.
        requestQueue.getCache().clear();
    }

    /**
     * For example, ("a.png", 100, 50) gives "#W100#H50a.png". Only when both sizes are 0 is the
     * key the URL itself.
     */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        if (maxWidth == 0 && maxHeight == 0) {
            return url;
        }
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    /**
     * GET of an image, decoded with BitmapFactory on the worker thread.
     */
    private static class ImageRequest extends Request<Bitmap> {

        private final Response.Listener<Bitmap> listener;

        ImageRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            // A non-200 status becomes an error, so RequestQueue does not cache the body and the
            // error listener gets it. Cache hits pass because they are built with status 200.
            if (response.statusCode != 200) {
                return Response.error(new VolleyError("HTTP " + response.statusCode + " for " + getUrl()));
            }
            // Decodes the whole body; BitmapFactory returns null for bytes it cannot decode.
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            if (bitmap == null) {
                // This error also keeps the undecodable bytes out of the response cache.
                return Response.error(new VolleyError("Not an image: " + getUrl()));
            }
            return Response.success(bitmap);
        }

        @Override
        protected void deliverResponse(Bitmap response) {
            // An exception from the listener is printed rather than passed on into the main
            // Looper.
            try {
                listener.onResponse(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
