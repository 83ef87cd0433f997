/*
 * Handles the reply to a username-and-password login from MainLeftFragment. Success stores sign,
 * username and avatar URL in UserPrefs, switches the panel to its logged-in state, clears both
 * login fields, loads the avatar, shows the main content and broadcasts the login action. Failure
 * only toasts errorMsg and leaves the typed input in place.
 */
package com.callalix.app.fragment;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.callalix.app.util.ToastUtils;
import com.callalix.app.util.UserPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

final class PasswordLoginResponseListener implements Response.Listener<JSONObject> {
	
	final MainLeftFragment fragment;

    PasswordLoginResponseListener(MainLeftFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onResponse(JSONObject json) {
		fragment.progressDialog.dismissProgress();
		try {
			if(json.getBoolean("status")) {
				String sign = json.getString("sign");
				String username = json.getString("username");
				String headerUrl = json.getString("img");
				// Prefs are written before the broadcast at the end, so the stored sign is in
				// place by the time the login action is sent.
				UserPrefs.setSign(sign);
				UserPrefs.setUserName(username);
				UserPrefs.setHeader(headerUrl);
				fragment.showDefaultPanel();
				fragment.unloginIcon.setVisibility(View.GONE);
				fragment.loginLayout.setVisibility(View.VISIBLE);
				fragment.usernameText.setText(username);
				fragment.loginUsernameEdit.setText("");
				fragment.loginPasswordEdit.setText("");
				fragment.logoutIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(headerUrl, fragment.userIcon);
				fragment.mainActivity.showContent();
				Intent intent = new Intent("com.callalix.action.login");
				fragment.getActivity().sendBroadcast(intent);
			}else {
				ToastUtils.showToast(json.getString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
