/*
 * Entry point for sharing: init sets up all platform handlers for one activity, then share sends
 * content to a chosen SharePlatform.
 */
package com.valvilia.bodhisattva.share;

import android.app.Activity;
import android.view.ViewGroup;

import com.tencent.mm.sdk.openapi.IWXAPI;

public interface ShareService {
	
	IWXAPI getApi();
	
	void init(Activity context,ViewGroup viewGroup);
	
	void share(ShareContent msg, SharePlatform platform);

}
