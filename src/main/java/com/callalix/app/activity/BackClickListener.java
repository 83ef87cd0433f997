/*
 * Click listener that closes the AboutAcivity it was built with by calling finish on it.
 */
package com.callalix.app.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	
	/** <p>关于页面</p><br/> */
	final AboutAcivity activity;
	
	BackClickListener(AboutAcivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
