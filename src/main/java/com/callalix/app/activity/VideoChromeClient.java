package com.callalix.app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows a page's full-screen (video) view in fullscreenContainer in place of contentContainer.
 */
final class VideoChromeClient extends WebChromeClient {

	/** <p>新闻详情界面</p><br/> */
	final NewInfoAcivity activity;
	/** 全屏视图关闭时需通知的回调 */
	private CustomViewCallback customViewCallback;

	VideoChromeClient(NewInfoAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback) {
		activity.fullscreenContainer.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.fullscreenContainer.setVisibility(View.VISIBLE);
		activity.contentContainer.setVisibility(View.GONE);
		activity.customView = view;
		customViewCallback = callback;
	}

	@Override
	public final void onHideCustomView() {
		// nothing shows (the WebView may report the exit after the back key already undid it)
		if (activity.customView == null) {
			return;
		}
		activity.fullscreenContainer.removeView(activity.customView);
		activity.fullscreenContainer.setVisibility(View.GONE);
		activity.contentContainer.setVisibility(View.VISIBLE);
		customViewCallback.onCustomViewHidden();
		activity.customView = null;
	}

	/** 没有全屏视图时为true */
	final boolean isRootPage() {
		return activity.customView == null;
	}
}
