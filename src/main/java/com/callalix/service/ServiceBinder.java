package com.callalix.service;

import android.os.Binder;

public final class  ServiceBinder extends Binder {
	final ServiceDownLoadAPK service;

	public ServiceBinder(ServiceDownLoadAPK paramDownloadService)
	{
		this.service = paramDownloadService;
	}

	public final ServiceDownLoadAPK getService()
	{
		return this.service;
	}
}
