/*
 * Connects the splash screen to the download service: once bound it stores the service on the
 * activity, registers the activity as its listener and starts the download; on disconnect it
 * clears the reference.
 */
package com.callalix.app.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.callalix.service.ServiceBinder;

final class DownloadServiceConnection implements ServiceConnection {

	/** <p>欢迎界面</p><br/> */
	final SpalshActivity activity;

	DownloadServiceConnection(SpalshActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// onBind has already read the url extra
		activity.downloadService = ((ServiceBinder) binder).getService();
		// Set before startDownload, so the activity is already registered when the download
		// begins.
		activity.downloadService.setListener(activity);
		activity.downloadService.startDownload();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Code that reads downloadService must allow for null after a disconnect.
		activity.downloadService = null;
	}
}
