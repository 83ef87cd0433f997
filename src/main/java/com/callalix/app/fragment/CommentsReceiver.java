package com.callalix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.callalix.action.comment after a posted comment and reloads the first page.
 */
final class CommentsReceiver extends BroadcastReceiver {
	final CommentsFragment fragment;

	CommentsReceiver(CommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.onRefresh();
	}
}
