/*
 * When posting a comment fails at the network level, shows the net_error toast and closes the news
 * page's loading dialog, so the user can send again.
 */
package com.callalix.app.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callalix.app.R;
import com.callalix.app.util.ToastUtils;

final class CommentErrorListener implements Response.ErrorListener {

	/** <p>新闻详情界面</p><br/> */
	final NewInfoAcivity activity;

	CommentErrorListener(NewInfoAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// 输入的评论保留
		ToastUtils.showToastResource(R.string.net_error);
		activity.loadingDialog.dismissProgress();
	}
}
