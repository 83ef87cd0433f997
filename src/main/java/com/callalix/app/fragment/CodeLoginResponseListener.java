/*
 * Handles the server's reply to a code-based login from MainLeftFragment. On success it stores
 * sign, username and avatar URL in UserPrefs, switches the side panel to its logged-in state,
 * loads the avatar and broadcasts the login action that AuthStateReceiver reacts to. On failure it
 * reads code_error to clear the input field the server rejected, then toasts errorMsg.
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

final class CodeLoginResponseListener implements Response.Listener<JSONObject> {
	
	final MainLeftFragment fragment;

    CodeLoginResponseListener(MainLeftFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onResponse(JSONObject json) {
		// The dialog is dismissed before any parsing, so it closes even when the JSON lacks the
		// expected keys.
		fragment.progressDialog.dismissProgress();
		try {
			if(json.getBoolean("status")) {
				String sign = json.getString("sign");
				String username = json.getString("username");
				String headerUrl = json.getString("img");
				UserPrefs.setSign(sign);
				UserPrefs.setUserName(username);
				UserPrefs.setHeader(headerUrl);
				fragment.showDefaultPanel();
				fragment.unloginIcon.setVisibility(View.GONE);
				fragment.loginLayout.setVisibility(View.VISIBLE);
				fragment.usernameText.setText(username);
				fragment.mainActivity.showContent();
				fragment.logoutIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(headerUrl, fragment.userIcon);
				Intent intent = new Intent("com.callalix.action.login");
				fragment.getActivity().sendBroadcast(intent);
			}else {
				// clear the input field the server rejected
				int index = json.getInt("code_error");
				// For example, code_error 5 clears both password fields and 4 or 9 clears the
				// phone field; a code with no case clears nothing, but the toast still shows.
				switch (index) {
				case 1:
				case 2:
					fragment.registUsernameEdit.setText("");
					break;
				case 3:
					fragment.registAlipayEdit.setText("");
					break;
				case 4:
				case 9:
					fragment.registPhoneEdit.setText("");
					break;
				case 5:
					fragment.registPasswordEdit.setText("");
					fragment.registSurePasswordEdit.setText("");
					break;
				case 10:
					fragment.authCodeEdit.setText("");
					break;
				}
				ToastUtils.showToast(json.getString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
