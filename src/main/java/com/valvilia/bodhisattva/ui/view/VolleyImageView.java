/*
 * Extends Volley's NetworkImageView to load images through the shared image loader from
 * FoundationManageFactory, choosing per request whether the result gets fully rounded corners or a
 * small corner radius. loadImage adds a parameter to the URL, so rounded and unrounded variants
 * use different request URLs. It also installs a load listener that passes each result to an
 * optional outside listener before reshaping the bitmap.
 */
package com.valvilia.bodhisattva.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoaderContext;
import com.android.volley.toolbox.NetworkImageView;
import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.utils.BitmapUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ResourceIds;

public class VolleyImageView extends NetworkImageView {
	private ImageLoader imageLoader = FoundationManageFactory.getInstance().getImageLoader();

	public VolleyImageView(Context context) {
		super(context);
        setDefaultImageResource(R.drawable.image_load_normal);
        setErrorImageResource(R.drawable.image_load_error);
	}

	/**
	 * Unlike the one-argument constructor, this sets default and error images only when the XML
	 * attributes provide them.
	 */
	public VolleyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.VolleyView);
        Drawable drawable = array.getDrawable(ResourceIds.Styleable.VolleyView_default_image);
        if (drawable != null) {
            setDefaultImageResource(drawable);
        }
		drawable = array.getDrawable(ResourceIds.Styleable.VolleyView_error_image);
		if (drawable != null) {
			setErrorImageResource(drawable);
		}
	}

	/**
	 * Passes false for rounding, so a corner radius applies only when defaultSize is false.
	 */
	public void setRoundedImageUrl(String url, boolean defaultSize) {
		loadImage(url, false, defaultSize);
	}

    public void setImageUrl(String url) {
        // Always requests a fully rounded image.
        loadImage(url, true, false);
    }

	public void loadImage(String url, boolean roundedCorner, boolean defaultSize) {
		// A blank URL starts no request and leaves the current image in place.
		if(StringUtils.isBlank(url)) {
			Log.v("##VolleyImage##", "ignore....");
		}else {
			// For a.png the result is a.png?r=xtrue when rounded; for a.png?id=1 it is
			// a.png?id=1&r=xfalse when not rounded.
			String queryString = StringUtils.contains(url, "?")  ? "&" : "?";
			queryString += "r=x"+ roundedCorner;
			final String newStringArg = url + queryString;

			final ImageLoaderContext loaderContext = new ImageLoaderContext();
			loaderContext.setStringArg(newStringArg);
			loaderContext.setRoundCropImage(roundedCorner);
			loaderContext.setTinyCropImage(!defaultSize);

			setOnImageLoaderListener(loaderContext, new OnImageLoaderListener() {

				@Override
				public Bitmap successIntercept(ImageLoaderContext callbackContext, Bitmap bitmap) {
					// The outside listener sees the bitmap first, and its return value is ignored.
					if(imageListener != null) imageListener.successIntercept(callbackContext, bitmap);
					// Full rounding takes precedence; otherwise a non-default size gets a radius
					// of 10, and with neither flag set the bitmap is returned unchanged.
					if(loaderContext.isRoundCropImage()) {
						bitmap = BitmapUtils.getRoundedCornerBitmap(bitmap);
					}else if(loaderContext.isTinyCropImage()){
                        bitmap = BitmapUtils.getRoundedCornerBitmap(bitmap, 10f);
                    }
					return bitmap;
				}

				@Override
				public void preCheckedCache(String url, Bitmap bitmap) {
					if(imageListener != null) imageListener.preCheckedCache(url, bitmap);
				}
			});
			// The modified URL is the one that gets requested.
			setImageUrl(newStringArg, imageLoader);
		}
	}

	/**
	 * Read when a callback fires, not when loadImage runs, so setting it later still affects a
	 * pending load.
	 */
	private OnImageLoaderListener imageListener;

	public void setOnImageLoaderListener(OnImageLoaderListener listener) {
		imageListener = listener;
	}

}
