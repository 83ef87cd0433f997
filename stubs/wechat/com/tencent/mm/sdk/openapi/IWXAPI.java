// Stand-in for the old WeChat SDK's IWXAPI (WeChat itself is a host app this machine lacks).
// Written from the app's calls only.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.graphics.Bitmap;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Whether WeChat is installed. */
	boolean isWXAppInstalled();

	/** Hands an incoming reply to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** Shares a web page; moments false = to a friend's session, true = to moments. */
	boolean sendWebPage(String transaction, String url, String title, Bitmap thumb, boolean moments);
}
