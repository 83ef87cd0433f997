/*
 * Builds a titleless confirm dialog with two buttons from a shared dialog layout, which back press
 * and outside touches cannot dismiss. The constructor inflates and wires the views, setButtons
 * fills in the message and labels and attaches one listener to both buttons, and show sizes the
 * window once it is displayed. The context passed in must be an Activity, because show casts it to
 * read the screen width.
 */
package com.callalix.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.callalix.app.R;
import com.callalix.app.util.ScreenUtils;

public final class DoubleButtonDialog extends Dialog {
	private Context context;
	private TextView cancelButton;
	private TextView confirmButton;
	private TextView contentView;

	public DoubleButtonDialog(Context context) {
		super(context, R.style.dialog_theme);
		this.context = context;
		final View inflate = LayoutInflater.from(context)
				.inflate(R.layout.dialog_layout, null);
		inflate.findViewById(R.id.dialog_title_layout)
				.setVisibility(View.GONE);

		contentView = (TextView) inflate.findViewById(R.id.dialog_content);
		contentView.setGravity(Gravity.CENTER);
		cancelButton = (TextView) inflate.findViewById(R.id.dialog_cancel);
		confirmButton = (TextView) inflate.findViewById(R.id.dialog_confirm);
		// On API level 10 and below, the cancel button gets the right-edge selector and the
		// confirm button the left-edge one. Newer levels keep the layout's own backgrounds.
		if (Build.VERSION.SDK_INT <= 10) {
			cancelButton
					.setBackgroundResource(R.drawable.mp_btn_right_dialog_selector);
			confirmButton
					.setBackgroundResource(R.drawable.mp_btn_left_dialog_selector);
		}
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(inflate);
	}

	public final void setButtons(String content,
			final View.OnClickListener onClickListener) {
		final String string_ok = context.getString(R.string.string_update);
		final String string_cancel = context.getString(R.string.string_update2);
		contentView.setText(content);
		confirmButton.setText(string_ok);
		cancelButton.setText(string_cancel);
		// Both buttons share one listener, so the caller tells them apart by the clicked view, for
		// example by its id.
		confirmButton.setOnClickListener(onClickListener);
		cancelButton.setOnClickListener(onClickListener);
		setCancelable(false);
	}

	public final void show() {
		super.show();
		final Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth((Activity) this.context) * 0.9);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}
}
