/*
 * Decides what the splash screen does with a version check answer: an update stores the APK url
 * and shows the one-button dialog when forced or the two-button notice otherwise; status false or
 * no update continues through startMainOrFinish.
 */
package com.callalix.app.activity;

import com.android.volley.Response;
import com.callalix.app.model.VersionRequest;

final class VersionSuccessListener implements Response.Listener<VersionRequest> {

	/** <p>欢迎界面</p><br/> */
	final SpalshActivity activity;

	VersionSuccessListener(SpalshActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(VersionRequest response) {
		if (response.isStatus() && response.isUpdate()) {
			activity.apkUrl = response.getUrl();
			if (response.isForce()) {
				// 强制更新：只有确认按钮
				activity.updateDialog.setConfirmAction(response.getContent(), activity);
				activity.updateDialog.show();
			} else {
				activity.noticeDialog.setButtons(response.getContent(), activity);
				activity.noticeDialog.show();
			}
		} else {
			SpalshActivity.startMainOrFinish(activity);
		}
	}
}
