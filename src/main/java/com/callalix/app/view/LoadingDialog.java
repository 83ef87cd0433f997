package com.callalix.app.view;

import android.app.Dialog;
import android.content.Context;

import com.callalix.app.R;

/**
 * Dialog in dialog_theme; ProgressDialogHelper sets its content view.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.dialog_theme);
	}
}
