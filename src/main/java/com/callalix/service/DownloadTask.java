/*
 * Downloads one file over HTTP on an AsyncTask and then opens the package installer on it. The
 * task takes two strings, the URL and the target path, streams the body to that path and adds each
 * chunk's byte count to the owning service's listener and notification progress bar. It reads and
 * writes the service's package-visible fields (fileSize, notification, notificationManager,
 * listener, wakeLock) directly. onPostExecute cancels the notification, starts the installer or
 * reports failure, then releases the service's wake lock and stops the service.
 */
package com.callalix.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.callalix.app.R;
import com.callalix.app.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask extends AsyncTask<String, Integer, File>
{
	final ServiceDownLoadAPK service;
	private int progress = 0;
	
	private Context context;

	public DownloadTask(ServiceDownLoadAPK service,Context context)
	{
		this.service = service;
		this.context = context;
	}

	/**
	 * urls[0] is the address and urls[1] the target path; returns that file when the response code
	 * is below 400 and no exception is thrown, otherwise null.
	 */
	private File downloadFile(String... urls)
	{
		File file = new File(urls[1]);
		File result = file;
		try
		{
			URL url = new URL(urls[0]);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The content length, or -1 when the server omits it, becomes both fileSize and the
			// maximum of the notification progress bar, which starts at 0.
			service.fileSize = conn.getContentLength();
			Log.i(service.logTag, "Filesize====" + service.fileSize);
			service.notification.contentView.setProgressBar(R.id.progressBar1,
					conn.getContentLength(), 0, false);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int numRead;
			conn.connect();
			if (conn.getResponseCode() < 400)
			{
				while (true)
				{
					if (is == null)
					{
						Log.i(service.logTag, "\u7f51\u7edc\u4e2d\u65ad is==" + is);
						break;
					}
					// read returns -1 at end of stream, which ends the loop; each chunk is counted
					// before it is written.
					numRead = is.read(buffer);
					if (numRead <= 0)
					{
						Log.i(service.logTag, "\u4e2d\u65ad numRead==" + numRead);
						break;
					}
					// progress is updated directly from the download thread
					updateProgress(numRead);
					fos.write(buffer, 0, numRead);
				}
			}
			else
			{
				result = null;
			}
			conn.disconnect();
			fos.close();
			if (is != null)
			{
				is.close();
			}
		} catch (MalformedURLException e)
		{
			Log.e(service.logTag, e.toString());
			result = null;
		} catch (IOException e)
		{
			Log.e(service.logTag, e.toString());
			result = null;
		}
		return result;
	}

	/**
	 * Adds the chunk size in args[0] to the running total, so progress is the number of bytes read
	 * so far; e.g. chunks of 8192 and 4000 give 12192.
	 */
	private void updateProgress(Integer... args)// update the progress
	{
		progress += args[0];
		Log.i(service.logTag, "\u6b63\u5728\u8bfb\u53d6" + progress);
		if (service.listener != null)
		{
			service.listener.onProgress(progress);
		}

		Log.i(service.logTag, "\u6587\u4ef6\u5927\u5c0f=====" + service.fileSize);

		// update the progress bar
		service.notification.contentView.setProgressBar(R.id.progressBar1,
				service.fileSize, progress, false);
		// notification text once the whole file is read
		if (progress == service.fileSize)
		{
			// The completion text appears only when the running total equals fileSize exactly.
			service.notification.contentView.setTextViewText(R.id.content,
					service.getResources().getString(
							R.string.notification_completeDownload));
		}
		// refresh the notification
		service.notificationManager.notify(1, service.notification);
		super.onProgressUpdate(args);
	}

	@Override
	protected void onPostExecute(File downloadedFile)
	{// download finished
		super.onPostExecute(downloadedFile);
		// Id 1 is the notification the service posts and this task updates, so cancelling it
		// removes the progress display.
		service.notificationManager.cancel(1);
		if (downloadedFile != null && downloadedFile.exists())
		{
			if (service.listener != null)
			{
				service.listener.onInstallStart();
			}

			// fill the progress bar in the notification
			service.notification.contentView.setProgressBar(R.id.progressBar1,
					service.fileSize, service.fileSize, false);
			// install the downloaded APK
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + downloadedFile.getPath()),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else
		{
			if (service.listener != null)
			{
				service.listener.onDownloadFailed();
			}
			ToastUtils.showToast("\u4e0b\u8f7d\u5931\u8d25");
		}
		// Releasing here balances the acquire in the service's onCreate for a run that reached the
		// download.
		service.wakeLock.release();
		service.stopSelf();
	}

	@Override
	protected File doInBackground(String... args)
	{// start the download
		return downloadFile(args);
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		// update the progress bar and the notification
		updateProgress(progress);
	}
}
