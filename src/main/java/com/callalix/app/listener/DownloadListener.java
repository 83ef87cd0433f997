package com.callalix.app.listener;

/**
 * Download callbacks for progress, for a finished download whose installer starts, and for failure.
 */
public interface DownloadListener {
	/**
	 * 设置当前进度
	 * 
	 * @param progress
	 *            当前进度
	 */
	public void onProgress(int progress);

	/**
	 * 下载完成、开始安装时的方法
	 */
	public void onInstallStart();

	/**
	 * 下载失败后，所调用的动作
	 */
	public void onDownloadFailed();
}
