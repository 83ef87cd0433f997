/*
 * Sets up process-wide services when the app starts: preferences, toasts, one Volley queue and the
 * image loader, which caches in memory and on disk by default. Other code reaches them through the
 * static instance and queue, which stay null until onCreate has run.
 */
package com.callalix.app.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.callalix.app.util.ToastUtils;
import com.callalix.app.util.UserPrefs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化偏好设置、Toast、Volley 请求队列与图片加载器
 */
public class BApplication extends Application {

	private static BApplication	instance;

	/** 全局唯一的请求队列 */
	private static RequestQueue	requestQueue;

	public static BApplication getInstance() {
		return instance;
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		UserPrefs.init(this);
		ToastUtils.init(this);
		// Volley.newRequestQueue already starts the queue, so startQueue is only needed after it
		// has been stopped.
		requestQueue = Volley.newRequestQueue(this);

		// 默认显示选项：内存与磁盘都缓存
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		// ImageLoader has to be initialised before any displayImage call.
		ImageLoader.getInstance().init(config);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addRequest(Request request) {
		// A raw Request, so that a request of any result type can be queued without casts.
		requestQueue.add(request);
	}

	public void startQueue() {
		requestQueue.start();
	}

}
