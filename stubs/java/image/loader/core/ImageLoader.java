// Stand-in for the image-loader library image.loader.core, which is not served: only the members this app calls.
package image.loader.core;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading tied to an activity's life, done by Glide: with(activity).load(uri).into(view).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }
}
