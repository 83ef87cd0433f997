/*
 * Applies a comment list response to the fragment's views. It first shows the list view. On a true
 * status, page 1 replaces the list and ends the refresh indicator, while later pages append and
 * end the load-more indicator. An empty first page switches to the empty view instead.
 */
package com.callalix.app.fragment;

import android.view.View;

import com.android.volley.Response.Listener;
import com.callalix.app.model.Comments;
import com.callalix.app.model.CommentsRequest;
import com.callalix.app.util.ToastUtils;

import java.util.List;

final class CommentsResponseListener implements Listener<CommentsRequest> {
	final CommentsFragment fragment;
	
	CommentsResponseListener(CommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(CommentsRequest response) {
		fragment.loadingView.setVisibility(View.GONE);
		fragment.errorView.setVisibility(View.GONE);
		fragment.listView.setVisibility(View.VISIBLE);
		fragment.emptyView.setVisibility(View.GONE);
		if (response.isStatus()) {
			// getComment_data must return a list here, since its size is read below.
			List<Comments> pageComments = response.getComment_data();
			if (fragment.page==1) {
				fragment.comments.clear();
				fragment.listView.finishRefresh();
			}else {
				fragment.listView.finishLoadMore();
			}
			// Only an empty first page shows the empty view; an empty later page keeps the loaded
			// comments on screen.
			if (fragment.page==1&&pageComments.size()==0) {
				fragment.loadingView.setVisibility(View.GONE);
				fragment.errorView.setVisibility(View.GONE);
				fragment.listView.setVisibility(View.GONE);
				fragment.emptyView.setVisibility(View.VISIBLE);
				fragment.listView.setFooterEnabled(false);
			}else {
				// The footer goes off when page 1 brings fewer than 20 comments or any page brings
				// none. For example, page 1 with 12 turns it off, page 1 with 20 turns it on, and
				// page 2 with 7 leaves it on until a later empty page turns it off.
				if ((fragment.page==1&&pageComments.size()<20)||pageComments.size()==0) {
					fragment.listView.setFooterEnabled(false);
				}else {
					fragment.listView.setFooterEnabled(true);
				}
				fragment.comments.addAll(pageComments);
				fragment.adapter.notifyDataSetChanged();
			}
		}else {
			// On a false status the list keeps its contents; the indicator of the requested page
			// is finished, and a load-more page goes back so the next load-more asks for it again.
			if (fragment.page == 1) {
				fragment.listView.finishRefresh();
			}else {
				fragment.page -= 1;
				fragment.listView.finishLoadMore();
			}
			ToastUtils.showToast(response.getErrorMsg());
		}
	}
}
