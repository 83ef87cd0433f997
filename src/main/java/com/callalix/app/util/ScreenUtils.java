/*
 * Static helpers for the screen width, the network state and a mobile-number check.
 */
package com.callalix.app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

public final class ScreenUtils {

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern	MOBILE	= Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager returns null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 是否为 11 位大陆手机号
	 */
	public static boolean isValidMobile(String mobile) {
		// matches() needs the whole string to fit, so 13812345678 passes while 12812345678 fails
		// on its second digit; a null argument throws.
		return MOBILE.matcher(mobile).matches();
	}

}
