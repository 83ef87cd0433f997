package com.callalix.app.view;

/**
 * Receives the scroll changes of a MyWebView.
 */
public interface ScrollListener {
	void onScrollChanged(int l, int t, int oldl, int oldt);
}
