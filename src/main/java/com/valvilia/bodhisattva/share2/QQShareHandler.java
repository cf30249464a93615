/*
 * Shares a ShareContent to QQ as a default link card through the Tencent SDK. register gets or
 * creates the Tencent instance in the shared ShareContext and builds a QQShare from its token;
 * shareMessage builds the parameter Bundle and posts the SDK call to the main thread. The SDK
 * reports through uiListener, which shows a toast and passes a result code to the callback if one
 * is set.
 */
package com.valvilia.bodhisattva.share2;

import android.app.Activity;
import android.os.Bundle;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareContext;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareHandler extends BaseShareHandler {
		
		private ShareContext shareContext;
		
		private QQShare qqShare;  
		
		private Tencent tencent;
		
		private QQShareCallback callback;
		
		
		/**
		 * The context is replaced on every call, but the QQShare is built only on the first, so
		 * later calls keep the token from that first instance.
		 */
		public void register(ShareContext shareContext){
			this.shareContext=shareContext;
			if(qqShare==null){
				tencent=shareContext.getTencent();
				if(tencent==null){
					try{
						// Stored back into the shared context so the Qzone handler's register
						// finds it instead of creating a second one.
						tencent=Tencent.createInstance(qqAppId, shareContext.getContext());
						shareContext.setmTencent(tencent);
					}catch(Exception e){	
					}
				}
				qqShare=new QQShare(shareContext.getContext(),tencent.getQQToken());
			}
			
		}
		
		public void shareMessage(ShareContent msg){
			
			// A blank title or URL falls back to the app name and app URL; a null body becomes an
			// empty summary.
			String title=StringUtils.isBlank(msg.getTitle())?appName :msg.getTitle();
			String url=StringUtils.isBlank(msg.getUrl())?appUrl :msg.getUrl();
			
			Bundle params = new Bundle();
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, StringUtils.trimToEmpty(msg.getContent()));
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
					QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
			// The image key is set only when a logo address is given, so QQ's default card image
			// is used otherwise.
			if (StringUtils.isNotBlank(msg.getLogoAddress())) {
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, msg.getLogoAddress());
			}
			doShare(shareContext.getActivity(), params, uiListener);

		}
		

	     /**
	      * Result codes: 0 for success, 1 for a user cancel, 2 for an SDK error.
	      */
	     private final IUiListener uiListener = new IUiListener() {  
	         @Override  
	         public void onCancel() {  
	             notifyResult(1);  
	         }  
	  
	         @Override  
	         public void onComplete(Object arg0) {  
	             ToastUtils.warn("分享成功！");  
	             notifyResult(0);
	         }  
	  
	         @Override  
	         public void onError(UiError error) {  
	        	 ToastUtils.warn("分享异常："+error.errorMessage);
	             notifyResult(2);
	         }  
	         
	         // Reads the callback field when the result arrives, not when the share starts, so a
	         // callback set just after shareMessage still gets this result.
	         private void notifyResult(int code) {
	 			if (callback != null) {
	 				callback.respCode(code);
	 			}
	 		}
	     };  	

		  private void doShare (final Activity activity, final Bundle params, final IUiListener listener) {
			 // Posting to the main-thread handler makes the SDK call, and its toast, run on the UI
			 // thread.
			 handler.post(new Runnable() {
					@Override
					public void run() {
						// A null QQShare means register never got that far, and the share is
						// skipped without notice.
						if (qqShare != null) {
							ToastUtils.info("正在打开QQ...");
							qqShare.shareToQQ(activity, params, listener);
						}
					}
				});
		  }


		 public interface QQShareCallback {
				void respCode(int code);
			}
			
			public void setOnQQShareResponse(QQShareCallback callback) {
				this.callback = callback;
			}

}
