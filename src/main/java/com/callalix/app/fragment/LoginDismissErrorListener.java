/*
 * Error callback for MainLeftFragment requests that only closes the progress dialog and shows no
 * toast.
 */
package com.callalix.app.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class LoginDismissErrorListener implements Response.ErrorListener {
	
	final MainLeftFragment fragment;

    LoginDismissErrorListener(MainLeftFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.progressDialog.dismissProgress();
	}

}
