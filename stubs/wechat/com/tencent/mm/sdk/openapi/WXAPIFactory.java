// Stand-in for the old WeChat SDK's WXAPIFactory; gives the StubWXAPI stand-in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean check) {
		return new StubWXAPI();
	}
}
