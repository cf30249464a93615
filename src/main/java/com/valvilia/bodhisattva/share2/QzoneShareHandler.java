/*
 * Shares a ShareContent to QQ Zone as an image-and-text post through the Tencent SDK, using the
 * same flow as the QQ handler. register reuses or creates the Tencent instance in the shared
 * ShareContext and builds a QzoneShare from its token, and shareMessage fills a parameter Bundle
 * and posts shareToQzone to the main thread. uiListener turns the SDK result into a toast and a
 * code for the optional callback.
 */
package com.valvilia.bodhisattva.share2;

import android.app.Activity;
import android.os.Bundle;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareContext;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QzoneShareHandler extends BaseShareHandler {
		
		private ShareContext shareContext;
		
		private QzoneShare qzoneShare;  
		
		private Tencent tencent;
		
		private QzoneShareCallback callback;
		
		
		public void register(ShareContext shareContext){
			this.shareContext=shareContext;
			// The QzoneShare is built only on the first register; later calls just swap in the new
			// context.
			if(qzoneShare==null){
				tencent=shareContext.getTencent();
				if(tencent==null){
					// Unlike the QQ handler, any exception here is not caught and leaves register.
					tencent=Tencent.createInstance(qqAppId, shareContext.getContext());
					shareContext.setmTencent(tencent);
				}
				qzoneShare=new QzoneShare(shareContext.getContext(),tencent.getQQToken());
			}
			
		}
		
		public void shareMessage(ShareContent msg){
			
			String title=StringUtils.isBlank(msg.getTitle())?appName :msg.getTitle();
			String url=StringUtils.isBlank(msg.getUrl())?appUrl :msg.getUrl();
			
			Bundle params = new Bundle();  
		    // The image-text type takes an image list rather than a single URL, which is why a
		    // list is built below.
		    params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);  
		    params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);  
		    params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, StringUtils.trimToEmpty(msg.getContent()));  
		    params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);  
		    // Holds at most the one logo address. With no logo the list stays empty but is still
		    // put, so the key is always present.
		    ArrayList<String> l = new ArrayList<String>();  
		    if (StringUtils.isNotBlank(msg.getLogoAddress())) {
				l.add(msg.getLogoAddress());
			}
		    params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, l);  
		      
		    doShare(shareContext.getActivity(), params, uiListener);
		}
		

	     /**
	      * Codes match the QQ handler: 0 success, 1 cancel, 2 error; the error toast includes the
	      * SDK's message.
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
	         
	         // Looks up the callback only when a result arrives, so one set after shareMessage
	         // still receives it.
	         private void notifyResult(int code) {
	 			if (callback != null) {
	 				callback.respCode(code);
	 			}
	 		}
	     };  	

		  private void doShare (final Activity activity, final Bundle params, final IUiListener listener) {
			  // Runs on the main looper; if register has not built a QzoneShare, nothing happens
			  // and no result is reported.
			  handler.post(new Runnable() {
					@Override
					public void run() {
						if (qzoneShare != null) {
							ToastUtils.info("正在打开QQ...");
							qzoneShare.shareToQzone(activity, params, listener);
						}
					}
				});
		  }


		 public interface QzoneShareCallback {
				void respCode(int code);
			}
			
			/**
			 * Only path for setting the callback that notifyResult reads; passing null turns the
			 * reports off.
			 */
			public void setOnQQShareResponse(QzoneShareCallback callback) {
				this.callback = callback;
			}

}
