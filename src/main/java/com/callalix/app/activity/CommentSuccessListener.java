/*
 * Handles the server's answer to a posted comment: it closes the loading dialog and clears the
 * input before reading the JSON, then toasts result and broadcasts the comment action when status
 * is true, or toasts errorMsg when it is false.
 */
package com.callalix.app.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.callalix.app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CommentSuccessListener implements Response.Listener<JSONObject> {

	/** <p>新闻详情界面</p><br/> */
	final NewInfoAcivity activity;

	CommentSuccessListener(NewInfoAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JSONObject response) {
		activity.loadingDialog.dismissProgress();
		activity.commentInput.setText("");
		try {
			if (response.getBoolean("status")) {
				ToastUtils.showToast(response.getString("result"));
				// 通知评论列表刷新
				activity.sendBroadcast(new Intent("com.callalix.action.comment"));
			} else {
				ToastUtils.showToast(response.getString("errorMsg"));
			}
		} catch (JSONException e) {
			// A missing status, result or errorMsg key lands here; the input is already cleared,
			// and neither a toast nor the broadcast is sent.
			e.printStackTrace();
		}
	}
}
