package com.callalix.app.fragment;

import android.view.View;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

final class CommentsErrorListener implements ErrorListener {
	final CommentsFragment fragment;
	
	CommentsErrorListener(CommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The error view replaces the list only when nothing has been shown yet; otherwise the
		// loaded comments stay visible.
		if (fragment.page==1&&fragment.comments.size()==0) {
			fragment.loadingView.setVisibility(View.GONE);
			fragment.errorView.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
			fragment.emptyView.setVisibility(View.GONE);
		}
		// The indicator ended matches the page that was requested; a failed load-more page goes
		// back so the next load-more asks for it again.
		if (fragment.page == 1) {
			fragment.listView.finishRefresh();
		}else {
			fragment.page -= 1;
			fragment.listView.finishLoadMore();
		}
	}
}
