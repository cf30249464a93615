/*
 * Pager adapter that builds one VolleyImageView per URL and uses the view itself as the page
 * object. On a cache miss for a page's image, a cached resized copy, if there is one, is shown as
 * placeholder together with a progress dialog that closes when the load succeeds. Clicks on every
 * page go to one listener.
 */
package com.valvilia.bodhisattva.ui.view.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoaderContext;
import com.android.volley.toolbox.NetworkImageView;
import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.view.VolleyImageView;
import com.valvilia.bodhisattva.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	
	private Activity activity;
	private ImageLoader imageLoader = FoundationManageFactory.getInstance().getImageLoader();
	private List<String> imageUrls = new ArrayList<String>();
    private View.OnClickListener imageClickListener;
    private ProgressDialog progressDialog;

    public ImagePagerAdapter(Activity activity, List<String> imageUrls) {
    	// A null list leaves the empty list, so getCount returns 0; a given list is held by
    	// reference, not copied.
    	if (imageUrls != null) {
    		this.imageUrls = imageUrls;
    	}
    	this.activity = activity;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        return createImageView(view, position);
    }

    public View createImageView(ViewGroup container, int position) {
    	
    	VolleyImageView img = new VolleyImageView(container.getContext());
    	// r=xfalse joins with & when the thumbnail URL already has a ?, otherwise with ?, giving
    	// the key looked up in the cache below.
    	final String imageUrl = ViewUtils.getThumbnailPic(imageUrls.get(position));
    	String resizedImageUrl = imageUrl + (StringUtils.contains(imageUrl, "?") ? "&" : "?") + "r=xfalse";
    	// The listener is read as each page is built, so setOnImageClickListener affects only
    	// pages created afterwards.
    	img.setOnClickListener(imageClickListener);
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		img.setDefaultImageResource(R.drawable.image_load_loadingtext); // 默认等待图片
		
		//仅在需要下载时才显示对话框
		img.setOnImageLoaderListener(new NetworkImageView.OnImageLoaderListener(){
			@Override
			public Bitmap successIntercept(ImageLoaderContext ctx, Bitmap bitmap) {
				// The isFinishing check keeps the dialog untouched once the activity is closing.
				if (!activity.isFinishing() && progressDialog != null) {
					progressDialog.dismiss();
				}
				return bitmap;
			}

			@Override
			public void preCheckedCache(String key, Bitmap bitmap) {
				// With no cached bitmap for the image, a cached resized copy is shown and kept as
				// default while the progress dialog runs; with neither, the loading placeholder
				// stays.
				if (bitmap == null) {
					Bitmap b = imageLoader.getCachedBitmap(resizedImageUrl, 0, 0);
					if (b != null){
						img.setImageBitmap(b);
						img.setDefaultImageResource(new BitmapDrawable(activity.getResources(), b));
						if (!activity.isFinishing()) {
							showProgress();
						}
					} else {
						img.setDefaultImageResource(R.drawable.image_load_loadingtext); // 默认等待图片
					}
					
				} else {
					img.setImageBitmap(bitmap);
				}
			}
		});
		
		// Placeholder and callbacks are set before the URL so they are in place when loading
		// starts.
		img.setRoundedImageUrl(imageUrls.get(position), true);
		
		return img;
    }
    
    private void showProgress() {
		// One dialog per adapter, created cancelable on first need and reshown afterwards.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(activity, "", " ", true, true, new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(true);
		} else {
			progressDialog.show();
		}
		
	}
    
    public void setOnImageClickListener(View.OnClickListener imageClickListener){
    	this.imageClickListener = imageClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added, matching the identity test in
        // isViewFromObject.
        container.removeView((View) object);
    }

}
