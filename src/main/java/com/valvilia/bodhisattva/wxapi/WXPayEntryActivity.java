/*
 * Receives a payment result from the SDK in the same way as the share entry. onCreate hands the
 * launching intent to the API obtained from AppServices, onResp shows a success toast only for
 * ERR_OK, and the activity finishes after any response.
 */
package com.valvilia.bodhisattva.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v("@@@@--WXPayEntryActivity onCreate-@@", "");
		AppServices.getInstance().getDataStore().getApi().handleIntent(getIntent(), this);

	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v("@@@@--WXPayEntryActivity Response-@@", resp.errCode + "");

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: {
			ToastUtils.warn("支付成功!");
			break;
		}
		default:
			break;
		}
		// Finishing for every code, not only success, keeps this screen from lingering over the
		// caller after a non-OK payment result.
		finish();
	}

}
