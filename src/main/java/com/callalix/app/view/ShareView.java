package com.callalix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Share panel of the news page; its share buttons are its children in the layout.
 */
public class ShareView extends LinearLayout {

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void show() {
		setVisibility(VISIBLE);
	}

	public final void hide() {
		setVisibility(GONE);
	}

	public final boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
}
