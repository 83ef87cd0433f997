package com.callalix.app.activity;

import android.content.Intent;

/**
 * Waits the splash pause, then opens MainActivity and finishes the splash on the UI thread.
 */
final class SplashJumpThread extends Thread {

	/** <p>欢迎界面</p><br/> */
	final SpalshActivity activity;

	SplashJumpThread(SpalshActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new MainJump(activity));
	}

	/** 打开主界面并结束欢迎界面 */
	private static final class MainJump implements Runnable {
		final SpalshActivity activity;

		MainJump(SpalshActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void run() {
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}
}
