/*
 * Lets any thread request a short toast by posting text and duration in a Bundle to a
 * ToastHandler. The handler shows it with the application context saved by init.
 */
package com.callalix.app.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ToastUtils {
	static Context			 appContext;
	/**
	 * The handler binds to the looper of the thread that first loads this class, so that thread
	 * must have one, normally the main thread.
	 */
	private static Handler	 handler	= new ToastHandler();

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void showToast(CharSequence msgStr) {
		sendToast(msgStr);
	}

	/**
	 * 发送toast消息
	 * 
	 * @param msgStr
	 */
	private static void sendToast(CharSequence msgStr) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		// what 0 selects the default toast position.
		bundle.putInt("duration", Toast.LENGTH_SHORT);
		bundle.putString("text", msgStr.toString());
		message.setData(bundle);
		message.what = 0;
		handler.sendMessage(message);
	}

	/**
	 * 显示Toast消息
	 */
	public static void showToastResource(int resourceId) {
		sendToast(appContext.getString(resourceId));
	}
}
