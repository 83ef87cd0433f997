/*
 * On a network failure of the password-login request, closes the fragment's progress dialog and
 * toasts a generic network-error string without inspecting the error.
 */
package com.callalix.app.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callalix.app.R;
import com.callalix.app.util.ToastUtils;

final class PasswordLoginErrorListener implements Response.ErrorListener {
	
	final MainLeftFragment fragment;

    PasswordLoginErrorListener(MainLeftFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.progressDialog.dismissProgress();
		ToastUtils.showToastResource(R.string.string_net_error);
	}

}
