/*
 * Each page load in the news WebView opens the activity's loading dialog when it starts and closes
 * it when it finishes, and every link is loaded in the same view.
 */
package com.callalix.app.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalix.app.R;

/**
 * Keeps links inside the news page's WebView and shows the loading dialog while a page loads.
 */
final class NewsWebViewClient extends WebViewClient {

	/** <p>新闻详情界面</p><br/> */
	final NewInfoAcivity activity;

	NewsWebViewClient(NewInfoAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the url here and returning true keeps the link from being handed to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Shown on every page start, so a link followed inside the view shows the dialog again
		// until that page finishes.
		activity.loadingDialog.showProgress(R.string.progress_request);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingDialog.dismissProgress();
	}
}
