// Working stand-in for the old WeChat SDK's API object: WeChat is a host app this machine lacks.
// Answers "not installed" unless a test says otherwise, keeps the last page sent; no network, no keys.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.graphics.Bitmap;

public final class StubWXAPI implements IWXAPI {

	/** Int extra of an incoming reply holding its code. */
	public static final String EXTRA_ERRCODE = "wx_errcode";

	private static boolean installed;
	private static SentPage lastSent;

	/** Only a test's own call sets this. */
	public static void setInstalled(boolean value) {
		installed = value;
	}

	/** The last web page sent, or null if none. */
	public static SentPage lastSent() {
		return lastSent;
	}

	@Override
	public boolean registerApp(String appId) {
		return installed;
	}

	@Override
	public boolean isWXAppInstalled() {
		return installed;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		BaseResp resp = new BaseResp();
		// -1: a code the app shows as unknown
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
		handler.onResp(resp);
		return true;
	}

	@Override
	public boolean sendWebPage(String transaction, String url, String title, Bitmap thumb, boolean moments) {
		if (!installed) {
			return false;
		}
		lastSent = new SentPage(transaction, url, title, thumb, moments);
		return true;
	}

	public static final class SentPage {
		public final String transaction, url, title;
		public final Bitmap thumb;
		public final boolean moments;

		SentPage(String transaction, String url, String title, Bitmap thumb, boolean moments) {
			this.transaction = transaction;
			this.url = url;
			this.title = title;
			this.thumb = thumb;
			this.moments = moments;
		}
	}
}
