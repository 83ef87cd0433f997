/*
 * Applies a home-feed response to MainActivity's shared fields. When the status is true, page 1
 * replaces the news list and ends pull-to-refresh, while later pages append and end load-more; the
 * ad header and adapter are refreshed in both cases. When the status is false, it rolls pageId
 * back, ends both indicators and toasts the server's message.
 */
package com.callalix.app.activity;

import android.view.View;

import com.android.volley.Response;
import com.callalix.app.model.HomeRequest;
import com.callalix.app.util.ToastUtils;

final class HomeResponseListener implements Response.Listener<HomeRequest> {
	
	
	/** <p>主界面Activity</p><br/> */
	final MainActivity activity;
	
	HomeResponseListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(HomeRequest response) {
		// The loading and error views are hidden before the status is checked, so a false status
		// still leaves the list visible.
		activity.listView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);
		activity.errorView.setVisibility(View.GONE);
		if (response.isStatus()) {
			if (activity.pageId == 1) {
				// Clearing before addAll is what makes a refresh replace the feed rather than
				// append a duplicate first page.
				activity.news.clear();
				activity.listView.finishRefresh();
			} else {
				activity.listView.finishLoadMore();
			}

			// 在第一次载入完数据才显示加载更多按钮
			activity.listView.setFooterEnabled(true);
			// 加入广告栏数据
			activity.adHeader.setAdData(response.getAd_data());

			// 设置新闻数据
			activity.news.addAll(response.getNews_data());
			// 通知视图更新
			activity.adapter.notifyDataSetChanged();

		} else {
			// 结束刷新或加载更多，加载更多失败时页码退回
			if (activity.pageId > 1) {
				activity.pageId--;
			}
			activity.listView.finishRefresh();
			activity.listView.finishLoadMore();
			ToastUtils.showToast(response.getErrorMsg());
		}
	}
}
