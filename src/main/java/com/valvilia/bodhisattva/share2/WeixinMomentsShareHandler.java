/*
 * Shares a ShareContent to the WeChat timeline as a web page card through the WeChat SDK API.
 * register only copies the IWXAPI from the shared ShareContext, and shareMessage builds a
 * WXMediaMessage with title, trimmed body, the URL and a thumbnail, then sends it with a timeline
 * scene. The thumbnail is a bundled drawable when no logo address is given; otherwise the logo is
 * loaded on the main thread and the request is sent when it arrives.
 */
package com.valvilia.bodhisattva.share2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareContext;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 到朋友圈
 */
public class WeixinMomentsShareHandler extends BaseShareHandler {

	/**
	 * Copied once at register; a later setApi on the context does not reach this handler.
	 */
	private IWXAPI api;
	
	protected Context context;
	
	private static final Object lock2=new Object();
	
	private ImageLoader imageLoader2;

	public WeixinMomentsShareHandler (){
		// The context comes from the app-wide services, not the ShareContext, so it is available
		// before register.
		context=AppServices.getInstance().getContext();
		imageLoader2=FoundationManageFactory.getInstance().getImageLoader();
	}
	
	public void register(ShareContext shareContext) {
		this.api = shareContext.getApi();
	}

	public void shareMessage(final ShareContent msg) {
		
		final String title=StringUtils.isBlank(msg.getTitle())?appName:msg.getTitle();
		// A blank title or URL becomes the app name or app URL; a null body becomes an empty
		// description.
		final String url=StringUtils.isBlank(msg.getUrl())?appUrl:msg.getUrl();
		try {
			ToastUtils.info("正在打开微信...");
			final WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			// A blank logo means the send happens at once on the calling thread; otherwise it is
			// deferred to the image load.
			if (StringUtils.isBlank(msg.getLogoAddress())) {
				Bitmap thumb=BitmapFactory.decodeResource(context.getResources(),R.drawable.logo_white);
				WXMediaMessage wxMedia = new WXMediaMessage();
				wxMedia.setThumbImage(thumb);
				wxMedia.title = title;
				wxMedia.description = StringUtils.trimToEmpty(msg.getContent());
				wxMedia.mediaObject = webpage;
				wxMedia.setThumbImage(thumb);
				SendMessageToWX.Req localReq = new SendMessageToWX.Req();
				localReq.transaction = createTransaction("appdata");
				localReq.message = wxMedia;
				// The timeline scene posts to Moments, not to a chat.
				localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(localReq);
			}else{
				// The loader is started from the main thread; the try block covers only this post,
				// so errors inside the Runnable or the listener are not caught by it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Log.v("###share address####", ""+msg.getLogoAddress());
						imageLoader2.get(msg.getLogoAddress(), new ImageLoader.ImageListener() {
							@Override
							public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
								// The thumbnail is whatever bitmap this response carries, and the
								// request is sent even when it is null.
								Bitmap thumb=response.getBitmap();
								
								WXMediaMessage wxMedia = new WXMediaMessage();
								wxMedia.setThumbImage(thumb);
								wxMedia.title = title;
								wxMedia.description = StringUtils.trimToEmpty(msg.getContent());
								wxMedia.mediaObject = webpage;
								wxMedia.setThumbImage(thumb);
								SendMessageToWX.Req localReq = new SendMessageToWX.Req();
								localReq.transaction = createTransaction("appdata");
								localReq.message = wxMedia;
								localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
								api.sendReq(localReq);
							}
							
							@Override
							public void onErrorResponse(VolleyError arg0) {
								
							}
						});
					}
				});
			}
		} catch (Exception e) {
			ToastUtils.warn("分享异常：" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds the request id as the prefix plus current milliseconds, e.g. "appdata" at 123 ms
	 * gives "appdata123"; a null prefix gives just the digits.
	 */
	private String createTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
