/*
 * Handles a failed home-feed request for MainActivity. It swaps the list for the error view only
 * when page 1 failed and nothing is loaded yet. It rolls pageId back after a failed load-more and
 * stops both refresh indicators.
 */
package com.callalix.app.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class HomeErrorListener implements Response.ErrorListener {

	/** <p>主界面Activity</p><br/> */
	final MainActivity activity;
	
	HomeErrorListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onErrorResponse(VolleyError error) {
		// A failed pull-to-refresh that already has items keeps the existing list on screen
		// instead of showing the error view.
		if (activity.pageId == 1 && activity.news.size() == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.GONE);
			activity.errorView.setVisibility(View.VISIBLE);
		}
		// 加载更多失败时页码退回，下次仍请求这一页
		if (activity.pageId > 1) {
			activity.pageId--;
		}
		activity.listView.finishRefresh();
		activity.listView.finishLoadMore();
	}
}
