package com.callalix.app.listener;

/**
 * Download callbacks for start, progress and completion. No failure callback is defined.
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
	 * 开始下载时的方法
	 */
	public void onDownloadStart();

	/**
	 * 下载成功后，所调用的动作
	 */
	public void onComplete();
}
