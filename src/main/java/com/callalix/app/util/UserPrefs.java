/*
 * Stores the header, sign, user name and night-mode flag in the private "unlock" preferences file.
 * init must run before any getter or setter.
 */
package com.callalix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs {

	private static SharedPreferences	preferences;

	public static String getHeader() {
		// A missing string key reads as an empty string.
		return preferences.getString("header", "");
	}

	public static String getSign() {
		return preferences.getString("sign", "");
	}

	public static String getUserName() {
		return preferences.getString("UserName", "");
	}

	public static void init(Context context) {
		preferences = context.getSharedPreferences("unlock", Context.MODE_PRIVATE);
	}

	public static boolean isNightMode() {
		// Night mode defaults to on when it has never been set.
		return preferences.getBoolean("isNight", true);
	}

	public static void setHeader(String header) {
		// commit writes synchronously, so each setter blocks until the value is stored.
		preferences.edit().putString("header", header).commit();
	}

	public static void setNightMode(boolean isNightMode) {
		preferences.edit().putBoolean("isNight", isNightMode).commit();
	}

	public static void setSign(String sign) {
		preferences.edit().putString("sign", sign).commit();

	}

	public static void setUserName(String userName) {
		preferences.edit().putString("UserName", userName).commit();
	}

}
