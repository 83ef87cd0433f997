package com.callalix.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.callalix.app.R;
import com.callalix.app.util.ToastUtils;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.n;

public class WXEntryActivity extends Activity implements f{

	@Override
	public final void a(b resp) {
		int result = 0;
		
		switch (resp.a) {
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
		n.a(this, "YOUR_WECHAT_APP_ID", true).a(getIntent(), this);
	}
}
