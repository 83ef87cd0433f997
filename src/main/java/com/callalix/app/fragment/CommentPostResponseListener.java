/*
 * Handles the server reply to a posted comment. The progress dialog is dismissed and the input
 * cleared before the JSON is read. A true "status" toasts "result" and broadcasts the comment
 * action, which the comments fragment registers for; otherwise "errorMsg" is toasted.
 */
package com.callalix.app.fragment;

import android.content.Intent;

import com.android.volley.Response.Listener;
import com.callalix.app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentPostResponseListener implements Listener<JSONObject> {
	final CommentsFragment fragment;
	
	CommentPostResponseListener(CommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(JSONObject response) {
		fragment.progressDialog.dismissProgress();
		fragment.inputEdit.setText("");
		// A missing key or wrong type only prints the stack trace, and by then the dialog and the
		// input have already been reset.
		try {
			if (response.getBoolean("status")) {
				ToastUtils.showToast(response.getString("result"));
				fragment.getActivity().sendBroadcast(new Intent("com.callalix.action.comment"));
			}else {
				ToastUtils.showToast(response.getString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
