/*
 * Binder that hands local clients the ServiceDownLoadAPK instance it was created with.
 */
package com.callalix.service;

import android.os.Binder;

public final class  ServiceBinder extends Binder {
	final ServiceDownLoadAPK service;

	public ServiceBinder(ServiceDownLoadAPK service)
	{
		this.service = service;
	}

	public final ServiceDownLoadAPK getService()
	{
		return this.service;
	}
}
