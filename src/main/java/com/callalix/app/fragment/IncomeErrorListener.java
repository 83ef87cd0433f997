package com.callalix.app.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class IncomeErrorListener implements Response.ErrorListener {
	
	final IncomeInfoFragment fragment;

    IncomeErrorListener(IncomeInfoFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onErrorResponse(VolleyError error) {
		// The error view only replaces an empty first page, so rows already loaded stay visible.
		if(fragment.page == 1 && fragment.incomes.size()==0) {
			fragment.showErrorView();
		}
		// Stop the indicator that belongs to the page being fetched; a failed load-more page goes
		// back so the next load-more asks for it again.
		if(fragment.page == 1) {
			fragment.listView.finishRefresh();
		}else {
			fragment.page -= 1;
			fragment.listView.finishLoadMore();
		}
	
	}

}
