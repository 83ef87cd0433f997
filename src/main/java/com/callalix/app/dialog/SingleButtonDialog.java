/*
 * Builds a titleless message dialog with only a confirm button, reusing the two-button dialog
 * layout by hiding the cancel button and its divider. setConfirmAction sets the message, the
 * button label and the click listener. show then widens the window to 90% of the screen, which
 * requires the context to be an Activity.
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
import android.widget.TextView;

import com.callalix.app.R;
import com.callalix.app.util.ScreenUtils;

public final class SingleButtonDialog extends Dialog {
	private Context	  context;
	private TextView  confirmButton;
	private TextView  contentView;

	public SingleButtonDialog(Context context) {
		super(context, R.style.dialog_theme);
		this.context = context;
		final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
		inflate.findViewById(R.id.dialog_title_layout).setVisibility(View.GONE);
		inflate.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
		
		inflate.findViewById(R.id.dialog_btn_divider_line).setVisibility(View.GONE);

		contentView = (TextView) inflate.findViewById(R.id.dialog_content);
		contentView.setGravity(Gravity.CENTER);
		
		confirmButton = (TextView) inflate.findViewById(R.id.dialog_confirm);
		// With the cancel button hidden, confirm takes a single-button background selector instead
		// of an edge-specific one.
		confirmButton.setBackgroundResource(R.drawable.mp_dialog_singlebtn_selector);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(inflate);
	}

	public final void setConfirmAction(String content, final View.OnClickListener onClickListener) {
		final String string_ok = context.getString(R.string.string_update);
		confirmButton.setText(string_ok);
		contentView.setText(content);
		// Back press and outside touches cannot cancel this dialog, so this listener is the only
		// way out and is responsible for dismissing it.
		confirmButton.setOnClickListener(onClickListener);
	}

	public final void show() {
		super.show();
		final Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.9);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}
}
