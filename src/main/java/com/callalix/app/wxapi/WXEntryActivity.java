/*
 * Handles responses from the WeChat SDK: onCreate hands the launching intent to the API with this
 * activity as handler, and onResp turns the response code into a toast message, then finishes.
 */
package com.callalix.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.callalix.app.R;
import com.callalix.app.util.ToastUtils;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	public final void onResp(BaseResp resp) {
		int result = 0;
		
		// Only 0, -4 and -2 have their own message; any other code, such as -1, shows the
		// unknown-error text.
		switch (resp.errCode) {
		case 0:
			result = R.string.errcode_success;
			break;
		case -4:
			result = R.string.errcode_deny;
			break;
		case -2:
			result = R.string.errcode_cancel;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		ToastUtils.showToastResource(result);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hand the incoming intent to the WeChat API with this activity as handler
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
	}
}
