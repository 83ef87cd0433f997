/*
 * Turns toast messages into toasts. A what of 0 shows one at the default position, 1 pins it to
 * the top, and other values are ignored.
 */
package com.callalix.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

final class ToastHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		// Uses the context stored by ToastUtils.init, which must run before any message arrives.
		Context context = ToastUtils.appContext;
		final String content = msg.getData().getString("text");

		switch (msg.what) {
			case 0:
				Toast.makeText(context, content, msg.getData().getInt("duration")).show();
				break;
			case 1:
				Toast toast = Toast.makeText(context, content, msg.getData().getInt("duration"));
				toast.setGravity(Gravity.TOP, 0, 0);
				toast.show();
				break;
			default:
				break;
		}
	}
}
