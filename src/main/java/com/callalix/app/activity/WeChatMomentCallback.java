/*
 * Image loading listener for sharing to WeChat moments: however the thumbnail load ends, it calls
 * WeChatSessionCallback.share with moments true, passing the bitmap on success and null after a
 * failure or a cancel. Each of the three outcomes therefore sends one share.
 */
package com.callalix.app.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Shares the news link to WeChat moments once its thumbnail has loaded; without the thumbnail
 * if the load fails.
 */
final class WeChatMomentCallback extends SimpleImageLoadingListener {

	/** <p>新闻详情界面</p><br/> */
	final NewInfoAcivity activity;
	/**
	 * The WeChat API that sends the page message.
	 */
	final IWXAPI api;

	WeChatMomentCallback(NewInfoAcivity activity, IWXAPI api) {
		this.activity = activity;
		this.api = api;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		WeChatSessionCallback.share(activity, api, loadedImage, true);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		WeChatSessionCallback.share(activity, api, null, true);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		// A cancelled load still shares, only without a thumbnail.
		WeChatSessionCallback.share(activity, api, null, true);
	}
}
