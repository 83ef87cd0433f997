/*
 * Shows download progress in a dialog that back press and outside touches cannot dismiss. Callers
 * drive the ProgressBar from getProgressBar and set its label through setProgressText. show then
 * resizes the window after calling super.show.
 */
package com.callalix.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callalix.app.R;
import com.callalix.app.util.ScreenUtils;

public final class DownloadDialog extends Dialog {
	private ProgressBar	 progressBar;
	private Context		 context;
	private TextView	 progressText;

	public DownloadDialog(Context context) {
		super(context, R.style.dialog_theme);
		this.context = context;
		final View inflate = LayoutInflater.from(context).inflate(R.layout.download_apk, null);
		progressText = (TextView) inflate.findViewById(R.id.progressbar_text);
		progressBar = (ProgressBar) inflate.findViewById(R.id.progressbar_updown);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(inflate);
	}

	/**
	 * Hands out the bar itself rather than wrapping it, so the caller sets its maximum and its
	 * current progress directly.
	 */
	public final ProgressBar getProgressBar() {
		return progressBar;
	}

	public final void setProgressText(String progress) {
		progressText.setText(progress);
	}

	public final void show() {
		super.show();
		final Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is 90% of the screen, e.g. 1080 px gives 972. The cast means the dialog must be
		// built with an Activity context.
		lp.width = (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.9);
		// Height wraps the content and gravity centers the window, so only the width is fixed.
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}
}
