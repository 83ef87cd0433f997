/*
 * Wraps a LoadingDialog that holds one inflated progress layout, so callers show it with a message
 * resource and dismiss it.
 */
package com.callalix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.callalix.app.R;
import com.callalix.app.view.LoadingDialog;

public final class ProgressDialogHelper {
	private View	view;
	private Dialog	dialog;

	public ProgressDialogHelper(Context context) {
		this.view = LayoutInflater.from(context).inflate(R.layout.public_alter_progress, null);
		dialog = new LoadingDialog(context);
		this.dialog.setContentView(this.view);
	}

	public final void dismissProgress() {
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
		}
	}

	public final void showProgress(int messageId) {
		// When the dialog is already showing, the call is ignored, so the first message stays
		// until dismissProgress.
		if (!this.dialog.isShowing()) {
			((TextView) this.view.findViewById(R.id.progress_content)).setText(messageId);
			this.dialog.show();
		}
	}
}
