/*
 * Reacts to a failed comment post by showing the network-error toast and dismissing the progress
 * dialog that the comments fragment opened before sending.
 */
package com.callalix.app.fragment;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.callalix.app.R;
import com.callalix.app.util.ToastUtils;

final class CommentPostErrorListener implements ErrorListener {
	final CommentsFragment fragment;
	
	CommentPostErrorListener(CommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		ToastUtils.showToastResource(R.string.net_error);
		fragment.progressDialog.dismissProgress();
	}
}
