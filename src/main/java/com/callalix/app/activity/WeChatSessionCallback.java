/*
 * Image loading listener for sharing the news link to a WeChat friend, and home of the share
 * helper that both share callbacks use. Each load outcome calls share with moments false, passing
 * the loaded bitmap or null; share sends a web page message built from the activity's newsUrl and
 * the news title.
 */
package com.callalix.app.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Shares the news link to a WeChat friend once its thumbnail has loaded; without the thumbnail
 * if the load fails.
 */
final class WeChatSessionCallback extends SimpleImageLoadingListener {

	/** <p>新闻详情界面</p><br/> */
	final NewInfoAcivity activity;
	final IWXAPI api;

	WeChatSessionCallback(NewInfoAcivity activity, IWXAPI api) {
		this.activity = activity;
		this.api = api;
	}

	/** 发送网页消息；moments为true时发到朋友圈，否则发给好友 */
	static void share(NewInfoAcivity activity, IWXAPI api, Bitmap thumb, boolean moments) {
		// The transaction label comes from buildTransaction with the webpage kind; the last
		// argument chooses moments or a single chat.
		api.sendWebPage(NewInfoAcivity.buildTransaction("webpage"), activity.newsUrl,
				activity.news.getTitle(), thumb, moments);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		share(activity, api, loadedImage, false);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		share(activity, api, null, false);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		share(activity, api, null, false);
	}
}
