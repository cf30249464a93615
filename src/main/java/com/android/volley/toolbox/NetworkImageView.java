/*
 * Keeps the last URL given to setImageUrl and checks it in the callbacks, so only the newest
 * load's outcome is shown. setImageUrl asks the ImageLoader's cache directly and reports what it
 * found to the listener. It then shows the cached bitmap, or shows the default image and starts a
 * load. Every bitmap shown passes through showBitmap, where the listener may swap it. The default
 * and error images are each held as a Drawable or a resource id, and showImage uses whichever is
 * set.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * ImageView that shows the image at a URL through an ImageLoader: the default image while it
 * loads, the error image when it fails. An OnImageLoaderListener sees the cache check and may
 * replace the loaded bitmap before it is shown.
 */
public class NetworkImageView extends ImageView {

    public interface OnImageLoaderListener {
        /**
         * Gets each bitmap before it is shown (on the main thread) and returns the one to show.
         */
        Bitmap successIntercept(ImageLoaderContext context, Bitmap bitmap);

        /**
         * Called by setImageUrl with the cached bitmap, or null when it must be loaded. The
         * default image is shown after this call, so a new default set here applies.
         */
        void preCheckedCache(String url, Bitmap bitmap);
    }

    /**
     * The latest requested URL; each callback compares it with the URL it captured, to drop stale
     * results.
     */
    private String url;
    private int defaultImageId;
    private Drawable defaultImage;
    private int errorImageId;
    private Drawable errorImage;
    private ImageLoaderContext loaderContext;
    private OnImageLoaderListener loaderListener;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResource(int defaultImage) {
        // Setting an id clears the Drawable and the other way round, so showImage uses whichever
        // was set last; the error setters work the same way. A change is seen at the next
        // showImage call.
        this.defaultImageId = defaultImage;
        this.defaultImage = null;
    }

    public void setDefaultImageResource(Drawable defaultImage) {
        this.defaultImage = defaultImage;
        this.defaultImageId = 0;
    }

    public void setErrorImageResource(int errorImage) {
        this.errorImageId = errorImage;
        this.errorImage = null;
    }

    public void setErrorImageResource(Drawable errorImage) {
        this.errorImage = errorImage;
        this.errorImageId = 0;
    }

    /**
     * loaderContext is passed unchanged to successIntercept; a null listener turns off both the
     * interception and the cache report.
     */
    public void setOnImageLoaderListener(ImageLoaderContext loaderContext, OnImageLoaderListener listener) {
        this.loaderContext = loaderContext;
        this.loaderListener = listener;
    }

    /**
     * Shows the cached bitmap at once, otherwise the default image until the load ends. A
     * response for an earlier URL of this view is ignored.
     */
    public void setImageUrl(final String url, ImageLoader imageLoader) {
        // Stored first, so from now on responses for any earlier URL fail the equals check, even
        // when this URL is empty.
        this.url = url;
        if (url == null || url.length() == 0) {
            // A null or empty URL shows the default image and starts no load.
            showImage(defaultImage, defaultImageId);
            return;
        }
        // The unsized key, the same one ImageLoader.get stores under.
        Bitmap cachedBitmap = imageLoader.getCachedBitmap(url, 0, 0);
        if (loaderListener != null) {
            loaderListener.preCheckedCache(url, cachedBitmap);
        }
        if (cachedBitmap != null) {
            // A cached hit returns without queueing anything.
            showBitmap(cachedBitmap);
            return;
        }
        showImage(defaultImage, defaultImageId);
        // get checks the cache again and queues the request; this listener runs on the main
        // thread.
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Compares with the current field: if setImageUrl was called with another URL in
                // the meantime, this result is dropped.
                if (url.equals(NetworkImageView.this.url)) {
                    showBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Without an error image the default image stays.
                if (url.equals(NetworkImageView.this.url) && (errorImage != null || errorImageId != 0)) {
                    // The error image is shown only for the URL that is still current.
                    showImage(errorImage, errorImageId);
                }
            }
        });
    }

    private void showBitmap(Bitmap bitmap) {
        if (loaderListener != null) {
            // Cached and loaded bitmaps alike pass through here. The returned bitmap is the one
            // shown; if it is null, the view shows no bitmap.
            bitmap = loaderListener.successIntercept(loaderContext, bitmap);
        }
        setImageBitmap(bitmap);
    }

    private void showImage(Drawable drawable, int resId) {
        // A Drawable wins over a resource id; with neither set, the view is cleared.
        if (drawable != null) {
            setImageDrawable(drawable);
        } else if (resId != 0) {
            setImageResource(resId);
        } else {
            setImageBitmap(null);
        }
    }
}
