/*
 * Timer task for the auth-code countdown. Each run posts one CountdownTick to the UI thread,
 * because the Timer thread may not touch views, and it carries the Timer so the tick can cancel
 * it.
 */
package com.callalix.app.fragment;

import java.util.Timer;
import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	
	final MainLeftFragment fragment;
	
	Timer timer;

	public CountdownTask(MainLeftFragment fragment, Timer timer) {
		this.fragment = fragment;
		this.timer = timer;
	}

	@Override
	public void run() {
	    fragment.getActivity().runOnUiThread(new CountdownTick(this));
	}

}
