/*
 * If the version check request fails, the splash screen moves on through startMainOrFinish, the
 * same call used when no update exists.
 */
package com.callalix.app.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VersionErrorListener implements Response.ErrorListener {

	/** <p>欢迎界面</p><br/> */
	final SpalshActivity activity;

	VersionErrorListener(SpalshActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// 版本检查失败时照常进入主界面
		SpalshActivity.startMainOrFinish(activity);
	}
}
