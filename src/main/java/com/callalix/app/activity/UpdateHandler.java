package com.callalix.app.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalix.app.R;

/**
 * what 0: bytes read so far in arg1; 1: download finished and the installer started; -1: failed.
 */
final class UpdateHandler extends Handler {

	/** <p>欢迎界面</p><br/> */
	final SpalshActivity activity;

	UpdateHandler(SpalshActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			int fileSize = activity.downloadService.getFileSize();
			// long: bytes * 100 overflows int for files over ~21 MB
			int percent = fileSize <= 0 ? 0 : (int) (msg.arg1 * 100L / fileSize);
			activity.downloadProgress = percent;
			activity.progressDialog.getProgressBar().setProgress(percent);
			activity.progressDialog.setProgressText(activity.getString(R.string.notification_ticker)
					+ "(" + percent + "%)");
			break;
		case 1:
			// 安装程序已接手，结束欢迎界面
			activity.progressDialog.dismiss();
			activity.exitRequested = true;
			SpalshActivity.startMainOrFinish(activity);
			break;
		case -1:
			// 下载失败，进入主界面
			activity.progressDialog.dismiss();
			SpalshActivity.startMainOrFinish(activity);
			break;
		default:
			break;
		}
	}
}
