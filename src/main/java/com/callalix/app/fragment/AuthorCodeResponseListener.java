/*
 * Handles the server's reply to an author-code request from MainLeftFragment, toasting the
 * server's errorMsg when status is false and a fixed completion string otherwise.
 */
package com.callalix.app.fragment;

import com.android.volley.Response;
import com.callalix.app.R;
import com.callalix.app.util.ToastUtils;

import org.json.JSONObject;

final class AuthorCodeResponseListener implements Response.Listener<JSONObject> {
	
	final MainLeftFragment fragment;

    AuthorCodeResponseListener(MainLeftFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onResponse(JSONObject json) {
		try {
			if(!json.getBoolean("status")) {
				ToastUtils.showToast(json.getString("errorMsg"));
			}else {
				ToastUtils.showToastResource(R.string.str_get_author_code_complete);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
