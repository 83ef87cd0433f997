/*
 * Error callback for MainLeftFragment that does nothing, so a failed request leaves the UI
 * untouched and shows no message.
 */
package com.callalix.app.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SilentErrorListener implements Response.ErrorListener {
	
	final MainLeftFragment fragment;

    SilentErrorListener(MainLeftFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}

}
