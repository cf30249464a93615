/*
 * Shares a ShareContent by opening the SMS composer with no recipient and a body made of the text,
 * a fixed download prompt and a URL. Blank text or URL fall back to the app name and app URL.
 */
package com.valvilia.bodhisattva.share2;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.ui.IntentFactory;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareContext;

public class SmsShareHandler extends BaseShareHandler {
	
	private ShareContext shareContext;
	
	public void register(ShareContext shareContext){
		this.shareContext=shareContext;
	}
	
	public void shareMessage(ShareContent msg){
			
			String body =StringUtils.isBlank(msg.getContent())?appName :msg.getContent();
			String url =StringUtils.isBlank(msg.getUrl())?appUrl :msg.getUrl();
	        // Needs register first, since the activity comes from the stored context; the empty
	        // string leaves the recipient for the user.
	        shareContext.getActivity().startActivity(IntentFactory.createSendSMSIntent("",body+" 随喜下载："+url));
	}

}
