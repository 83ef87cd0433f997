/*
 * Handles the logout reply for MainLeftFragment. On success it blanks the stored sign and
 * username, restores the logged-out icons and broadcasts the logout action for AuthStateReceiver;
 * otherwise it toasts errorMsg.
 */
package com.callalix.app.fragment;

import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.callalix.app.util.ToastUtils;
import com.callalix.app.util.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutResponseListener implements Response.Listener<JSONObject> {
	
	final MainLeftFragment fragment;

    LogoutResponseListener(MainLeftFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onResponse(JSONObject json) {
		// The dialog closes before parsing, so it also closes when the reply lacks status.
		fragment.progressDialog.dismissProgress();
		try {
			if(json.getBoolean("status")) {
				UserPrefs.setSign("");
				UserPrefs.setUserName("");
				fragment.unloginIcon.setVisibility(View.VISIBLE);
				fragment.loginLayout.setVisibility(View.GONE);
				fragment.logoutIcon.setVisibility(View.GONE);
				fragment.getActivity().sendBroadcast(new Intent("com.callalix.action.logout"));
			}else {
				ToastUtils.showToast(json.getString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	

}
