/*
 * Background service that downloads an APK from the URL in the "url" intent extra by running a
 * DownloadTask. onCreate acquires a screen-dim wake lock and builds the progress notification
 * whose fields the task updates; onStartCommand checks that external storage has at least 15 MB
 * free before starting the task. Bound clients get the instance through ServiceBinder, can set a
 * DownloadListener and call startDownload, which uses the URL stored by onBind. The wake lock is
 * released either on the low-space path here or by the task when it finishes.
 */
package com.callalix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.StatFs;
import android.widget.RemoteViews;

import com.callalix.app.R;
import com.callalix.app.listener.DownloadListener;
import com.callalix.app.util.StorageUtils;
import com.callalix.app.util.ToastUtils;

import java.io.File;

public class ServiceDownLoadAPK extends Service {
	String logTag = "ServiceDownLoadApk";
	private final IBinder binder = new ServiceBinder(this);
	Notification notification;
	DownloadListener listener;
	NotificationManager notificationManager;
	PowerManager.WakeLock wakeLock;

	/**
	 * Blocks a second start while a download runs; set in onStartCommand and cleared only on the
	 * low-space path.
	 */
	private boolean downloading = false;
	private String downloadUrl;
	int fileSize = 0;// size of the file being downloaded
	
	public final int getFileSize()
	{// size of the file being downloaded
		return fileSize;
	}

	public final void setListener(DownloadListener listener)
	{
		this.listener = listener;
	}

	public final void startDownload()
	{// start the download task
		String apkDirectory = StorageUtils.getApkDirectory(this);
		DownloadTask downloadTask = new DownloadTask(this,this);
		// The file name is fixed inside the app's APK directory, so a new download overwrites the
		// previous file.
		downloadTask.execute(downloadUrl, apkDirectory + "meipu.apk");
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		downloadUrl = intent.getStringExtra("url");
		return binder;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		PowerManager powerManager = (PowerManager) (getSystemService(POWER_SERVICE));
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				logTag);
		wakeLock.acquire();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher,
				getString(R.string.notification_ticker),
				System.currentTimeMillis());

		// Custom layout with the download progress bar
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.viewnotiydownload);
		Intent intent = new Intent(this,Notification.class);
		PendingIntent pt = PendingIntent.getService(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pt;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (downloading)
		{
			ToastUtils.showToast("\u5347\u7ea7\u5df2\u5728\u8fd0\u884c");
			return START_REDELIVER_INTENT;
		}
		downloading = true;
		downloadUrl = intent.getStringExtra("url");

		long sdFreeMemory = 0;
		if (StorageUtils.isSdCardMounted())
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(path.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Free bytes are available blocks times block size, computed in long; e.g. 10000
			// blocks of 4096 bytes give 40960000 bytes, about 39 MB.
			sdFreeMemory = availCount * blockSize;
		}
		// 15 * 1024 * 1024 is 15728640 bytes; when the card is not mounted sdFreeMemory stays 0,
		// so this branch rejects it too.
		if (sdFreeMemory < 15 * 1024 * 1024) // at least 15 MB free on the SD card
		{
			ToastUtils.showToast("SD\u5361\u672a\u5c31\u7eea\u6216\u7a7a\u95f4\u4e0d\u8db3");
			this.downloading = false;
			// nothing to download: give the wake lock back and stop
			wakeLock.release();
			stopSelf();
			return START_REDELIVER_INTENT;
		}
		String apkDirectory = StorageUtils.getApkDirectory(this);
		DownloadTask downloadTask = new DownloadTask(this,this);

		if (intent != null)
		{
			// The notification is posted with id 1 before the task runs, the same id the task
			// later updates and cancels.
			notificationManager.notify(1, notification);
			downloadTask.execute(downloadUrl, apkDirectory + "meipu.apk");
			ToastUtils.showToast("\u5f00\u59cb\u4e0b\u8f7d");
		}
		return START_REDELIVER_INTENT;
	}

}
