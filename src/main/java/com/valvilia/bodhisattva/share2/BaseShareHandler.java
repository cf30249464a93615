/*
 * Common base for platform share handlers: register receives the shared ShareContext, and
 * shareMessage sends one ShareContent. It holds the default title and URL used when content leaves
 * them blank, plus the QQ and WeChat app ids, an image loader, and a Handler for the main thread.
 */
package com.valvilia.bodhisattva.share2;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.ImageLoader;
import com.caldenex.foundation.android.FoundationManageFactory;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareContext;

public abstract class BaseShareHandler {
	protected String qqAppId = "YOUR_QQ_APP_ID";
	protected String wxAppId = "YOUR_WX_APP_ID";	
	protected int shareFlag = 553779201;
	protected String appName="善友筹-具备实物和精神回报的众筹平台";
	protected String appUrl="http://a.app.qq.com/o/simple.jsp?pkgname=com.valvilia.bodhisattva";
	/**
	 * Obtained when each handler is built, from the shared foundation factory.
	 */
	protected ImageLoader imageLoader=FoundationManageFactory.getInstance().getImageLoader();

	protected Handler handler;
    protected Object lock;
    
    public BaseShareHandler(){
    	// Bound to the main looper, so runnables posted through it run on the UI thread whatever
    	// thread calls shareMessage.
    	handler=new Handler(Looper.getMainLooper());
    	lock=new Object();
    }

	public abstract void register(ShareContext shareContext);

	public abstract void shareMessage(ShareContent msg);
}
