/*
 * Static helpers that read the app's version name, start a phone call and copy text to the
 * clipboard. Each takes a caller-supplied Context and keeps no state.
 */
package com.callalix.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public final class AppUtils {
	/**
	 * 获取应用程序版本名称信息(清单文件中的)
	 * 
	 * @param context
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the package lookup throws. The exception is only printed.
		return versionName;
	}

	/**
	 * 拨打电话
	 */
	public static void dialPhone(final Context context, final String number) {
		Intent intent = new Intent();
		// ACTION_CALL places the call without the dialer's confirmation and needs the CALL_PHONE
		// permission. The number is appended to the tel: scheme as given.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	public static boolean copyToClipboard(Context context, String content) {
		try {
			// Below API 11 the legacy android.text clipboard is tried first, otherwise the
			// android.content one. If the chosen class cannot be loaded, the other one is used
			// instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				try {
					android.text.ClipboardManager clip = (android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(content);
				} catch (NoClassDefFoundError e) {
					e.printStackTrace();
					android.content.ClipboardManager clip = (android.content.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(content);
				}
			} else {
				try {
					android.content.ClipboardManager clip = (android.content.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(content);
				} catch (NoClassDefFoundError e) {
					e.printStackTrace();
					android.text.ClipboardManager clip = (android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(content);
				}
			}
			// Any exception or error, including a failed cast, makes the method return false
			// instead of throwing.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();

		}
		return false;
	}

}
