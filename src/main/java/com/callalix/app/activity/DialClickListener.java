/*
 * Click listener for the about screen's service button; it passes the held activity as the context
 * to AppUtils.dialPhone along with a fixed number.
 */
package com.callalix.app.activity;

import android.view.View;

import com.callalix.app.util.AppUtils;

final class DialClickListener implements View.OnClickListener {
	
	/** <p>关于页面</p><br/> */
	final AboutAcivity activity;
	
	 DialClickListener(AboutAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		AppUtils.dialPhone(activity, "4001234567");
	}
}
