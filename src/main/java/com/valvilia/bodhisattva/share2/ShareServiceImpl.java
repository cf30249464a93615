/*
 * Fronts all share handlers behind ShareService. init creates one handler per platform and
 * registers each with a single new ShareContext holding the activity and its application context;
 * share then dispatches on the SharePlatform to the matching handler. init must run before getApi
 * or share, because both read fields that only init sets.
 */
package com.valvilia.bodhisattva.share2;

import android.app.Activity;
import android.view.ViewGroup;

import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareContext;
import com.valvilia.bodhisattva.share.SharePlatform;
import com.valvilia.bodhisattva.share.ShareService;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class ShareServiceImpl implements ShareService {

	private ShareContext shareContext;
	
	private WeChatShare weixinSessionHandler;
    
    private WeixinMomentsShareHandler weixinMomentsHandler;
    
    private QQShareHandler qqShareHandler;
    
    private QzoneShareHandler qzoneShareHandler;
    
    private SmsShareHandler smsShareHandler;
    
    private WeiboShareHandler weiboShareHandler;
	
    private ViewGroup viewGroup;
    
    
	@Override
	public IWXAPI getApi() {
		// Returns whatever the shared context holds; nothing in init itself calls setApi.
		return shareContext.getApi();
	}

	@Override
	public void init(Activity activity,ViewGroup viewGroup) {
		
		// A new handler set is made on every init, so anything from an earlier init, such as
		// callbacks, is dropped.
		qqShareHandler=new QQShareHandler();
		
		qzoneShareHandler=new QzoneShareHandler();
		
		smsShareHandler=new SmsShareHandler();
		
		weiboShareHandler=new WeiboShareHandler();
		
		weixinMomentsHandler = new WeixinMomentsShareHandler();
		
		weixinSessionHandler = new WeChatShare();
		
		this.viewGroup=viewGroup;
		
		shareContext=new ShareContext();
		shareContext.setActivity(activity);
		// The application context outlives the activity, so the SDK and content resolver work go
		// through it and the activity is used only to start screens.
		shareContext.setContext(activity.getApplicationContext());

		// The WeChat handler registers before the moments handler, so an API it stores in the
		// context is there when the moments handler copies it.
		weixinSessionHandler.register(shareContext);
		weixinMomentsHandler.register(shareContext);
		qqShareHandler.register(shareContext);
		qzoneShareHandler.register(shareContext);
		smsShareHandler.register(shareContext);
		weiboShareHandler.register(shareContext);

	}

	@Override
	public void share(ShareContent msg, SharePlatform platform) {
		switch (platform) {
		case WEIXIN:
			weixinSessionHandler.shareMessage(msg);
			break;
		case WEIXIN_FRIENDS:
			weixinMomentsHandler.shareMessage(msg);
			break;
		case QQ:
			qqShareHandler.shareMessage(msg);
			// The callback is set after the share call; the QQ listener reads it only when a
			// result comes back, and this one ignores every code.
			qqShareHandler.setOnQQShareResponse(new QQShareHandler.QQShareCallback(){
				@Override
				public void respCode(int code) {
				}
			});
			break;
		case QZONE:
			qzoneShareHandler.shareMessage(msg);
			qqShareHandler.setOnQQShareResponse(new QQShareHandler.QQShareCallback(){
				@Override
				public void respCode(int code) {
				}
			});
			break;
		case SMS:
			smsShareHandler.shareMessage(msg);
			break;
		case WEIBO:
			// No break follows, so this case runs into default, which only breaks.
			weiboShareHandler.shareMessage(msg);
		default:
			break;
		}

	}



}
