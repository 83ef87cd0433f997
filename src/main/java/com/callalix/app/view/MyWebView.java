/*
 * A WebView that forwards each scroll change, after its own handling, to the single registered
 * ScrollListener.
 */
package com.callalix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that passes its scroll changes on to a ScrollListener.
 */
public class MyWebView extends WebView {
	private ScrollListener scrollListener;

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, the WebView alone handles scrolls; setting null removes the
		// listener.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
