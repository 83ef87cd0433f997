package com.callalix.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {
	/***
	 * 获取app文件路径
	 * 
	 * @param context
	 * @return app目录
	 */
	public static String getApkDirectory(Context context) {
		// The path ends with a separator and sits under external storage as <package name>/apk/.
		String fileDirectory = Environment.getExternalStorageDirectory().getPath() + File.separator + context.getPackageName()
				+ File.separator + "apk" + File.separator;
		File folder = null;
		// Returns null when external storage is not mounted. mkdirs creates the package and apk
		// levels, and its result is not checked.
		if (isSdCardMounted()) {
			folder = new File(fileDirectory);
			folder.mkdirs();
		} else {
			fileDirectory = null;
		}
		return fileDirectory;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
