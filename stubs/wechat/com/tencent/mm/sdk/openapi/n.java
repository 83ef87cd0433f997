// Stand-in for the old WeChat SDK's API factory under its obfuscated name n; same as WXAPIFactory.createWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class n {

	public static IWXAPI a(Context context, String appId, boolean check) {
		return WXAPIFactory.createWXAPI(context, appId, check);
	}
}
