package com.callalix.app.fragment;

import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, not the main thread, and reloads page 1 through onRefresh.
 */
final class PeriodicRefreshTask extends TimerTask {
	final CommentsFragment fragment;
	
	PeriodicRefreshTask(CommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.onRefresh();
	}
}
