package com.callalix.app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds the update dialogs. It keeps the dialog it made last; init() dismisses and forgets it,
 * so that each create starts from a fresh dialog.
 */
public final class DialogFactory {
	private static Dialog lastDialog;

	public static void init() {
		if (lastDialog != null) {
			lastDialog.dismiss();
			lastDialog = null;
		}
	}

	public static SingleButtonDialog createSingleButtonDialog(Context context) {
		SingleButtonDialog dialog = new SingleButtonDialog(context);
		lastDialog = dialog;
		return dialog;
	}

	public static DoubleButtonDialog createDoubleButtonDialog(Context context) {
		DoubleButtonDialog dialog = new DoubleButtonDialog(context);
		lastDialog = dialog;
		return dialog;
	}
}
