/*
 * Shares a ShareContent to the Weibo app via a plain ACTION_SEND intent aimed at its package, not
 * an SDK. With a logo address it loads the image, saves it to the media store and sends image,
 * title and text; if there is no logo or the bitmap comes back null it falls back to shareText. In
 * both paths the intent goes to the Weibo package only if an installed activity from that package
 * can handle it, and otherwise a warning toast is shown.
 */
package com.valvilia.bodhisattva.share2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareContext;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class WeiboShareHandler extends BaseShareHandler {

	private ShareContext shareContext;
	
	public void register(ShareContext shareContext) {
		this.shareContext = shareContext;
	}

	public void shareMessage(final ShareContent msg) {
		
		ToastUtils.info("正在打开微博...");
		
		final String title=StringUtils.isBlank(msg.getTitle())?appName:msg.getTitle();
		
		final String url=StringUtils.isBlank(msg.getUrl())?appUrl:msg.getUrl();
		if (StringUtils.isNotBlank(msg.getLogoAddress())) {
			// Asynchronous: the send happens in the listener, after shareMessage has returned.
			imageLoader.get(msg.getLogoAddress(), new ImageLoader.ImageListener() {
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
					Bitmap bitMap = response.getBitmap();
						if (bitMap != null) {
							
							Intent shareIntent = new Intent(Intent.ACTION_SEND);  
							
							ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();  
							bitMap.compress(Bitmap.CompressFormat.JPEG, 70, baos);  
							
							// insertImage writes the bitmap to the shared image store and returns
							// its content URI string, which the receiving app reads as the stream.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(shareContext.getContext().getContentResolver(), bitMap, "title", null)));
							
							shareIntent.setType("image/*");  
					    	shareIntent.putExtra(Intent.EXTRA_TITLE, title);  
					    	shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);  
					    	// Text is the trimmed body, a space, then the URL; with a null body it
					    	// starts with a space.
					    	shareIntent.putExtra(Intent.EXTRA_TEXT, StringUtils.trimToEmpty(msg.getContent())+" "+url); 
					    	
					    	// MATCH_DEFAULT_ONLY keeps only activities that accept the default
					    	// category, as startActivity needs.
					    	List<ResolveInfo> resInfo =shareContext.getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY); 
							if (!resInfo.isEmpty()) {  
								ResolveInfo weiboInResolveInfo = null;
								for (ResolveInfo info : resInfo) {
								    // The first activity from the Weibo package wins; other apps
								    // that accept the intent are ignored.
								    if("com.sina.weibo".equals(info.activityInfo.applicationInfo.packageName)){
								    	weiboInResolveInfo = info;
								    	break;
								    }
								}
							    if (weiboInResolveInfo == null) { 
							    	ToastUtils.warn("没有找到新浪微博!");  
							        return;
							    } else {
							    	// Naming the package sends the intent straight to Weibo with
							    	// no app chooser.
							    	shareIntent.setPackage("com.sina.weibo"); 
			    				}
			    				shareContext.getActivity().startActivity(shareIntent);  
			    			} else {  
			    				ToastUtils.warn("没有找到新浪微博!");  
			    			}
					    	
						}else{
							shareText(msg);
						}
				}
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// A load failure ends with a toast; unlike a null bitmap, it does not fall
					// back to text.
					ToastUtils.warn("分享异常错误!");
				}
			});
		}else{
			shareText(msg);
		}	
	}
	
	/**
	 * Text-only form of the same flow: a text/plain intent with title, subject and body plus URL,
	 * aimed at the Weibo package.
	 */
	private void shareText(ShareContent msg){
		
		final String title=StringUtils.isBlank(msg.getTitle())?appName:msg.getTitle();
		
		final String url=StringUtils.isBlank(msg.getUrl())?appUrl:msg.getUrl();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);  
    	shareIntent.setType("text/plain");
    	shareIntent.putExtra(Intent.EXTRA_TITLE, title);  
    	shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);  
    	shareIntent.putExtra(Intent.EXTRA_TEXT,  StringUtils.trimToEmpty(msg.getContent())+" "+url); 
    	
    	List<ResolveInfo> resInfo =shareContext.getActivity().getPackageManager().  
				queryIntentActivities(shareIntent,  
						PackageManager.MATCH_DEFAULT_ONLY);  
		// An empty list and a list without the Weibo package both end in the same warning toast.
		if (!resInfo.isEmpty()) {  
			ResolveInfo weiboInResolveInfo = null;
			for (ResolveInfo info : resInfo) {
			    if("com.sina.weibo".equals(info.activityInfo.applicationInfo.packageName)){
			    	weiboInResolveInfo = info;
			    	break;
			    }
			}
		    if (weiboInResolveInfo == null) {  
		    	ToastUtils.warn("没有找到新浪微博!");  
		        return;
		    } else {
		    	shareIntent.setPackage("com.sina.weibo"); 
			}
			shareContext.getActivity().startActivity(shareIntent);  
		} else {  
			ToastUtils.warn("没有找到新浪微博!");  
		}
	}
	
	
}
