/*
 * Mutable bundle of the objects that share handlers need: the QQ SDK instance, the calling
 * activity, the application context and the WeChat API. ShareServiceImpl builds one per init and
 * passes the same object to every handler, so a Tencent instance created by one QQ-side handler is
 * found by the next.
 */
package com.valvilia.bodhisattva.share;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * 用于分享QQ和微信
 */
public class ShareContext {
	
	private Tencent tencent;

	private Activity activity;
	
	private Context context;
	
	private IWXAPI api;
	
	
	public Tencent getTencent() {
		return tencent;
	}


	/**
	 * Called by the QQ and Qzone handlers when they create an instance, so later registrations
	 * reuse it.
	 */
	public void setmTencent(Tencent mTencent) {
		this.tencent = mTencent;
	}


	public Activity getActivity() {
		return activity;
	}


	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public IWXAPI getApi() {
		return api;
	}


	/**
	 * The moments handler copies this value at its own register, so it must be set before that
	 * call to reach it.
	 */
	public void setApi(IWXAPI api) {
		this.api = api;
	}

}
