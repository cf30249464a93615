/*
 * Receives the result of a share sent through the SDK. onCreate passes the launching intent to the
 * API held by the ShareService, and the SDK then calls onResp on this activity. onResp shows a
 * toast only when the error code is ERR_OK, and then closes the activity.
 */
package com.valvilia.bodhisattva.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.share.ShareService;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private ShareService wxShareManager = AppServices.getInstance().getDataStore();

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v("@@@@--WXEntryActivity onCreate-@@", "");

		// Passing the intent with this activity as the handler is what leads to onReq or onResp;
		// without it, finish is never reached.
		wxShareManager.getApi().handleIntent(this.getIntent(), this);

	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v("@@@@--WXEntryActivity Response-@@", resp.errCode + "");

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: {
			ToastUtils.warn("分享成功!");
			break;
		}
		default:
			break;
		}
		finish();
	}

}
